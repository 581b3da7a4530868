/*
 * Serves the tenant login page, a logout that removes the user from the cache, and an AJAX login
 * that answers in JSON. The AJAX login checks the Referer and decrypts the posted password. It
 * then compares the password's salted hash with the stored one. On a match it writes username and
 * token cookies and caches the user, all keyed by the same tenantId:userCode string. cacheManager,
 * userService, tenantService and initPubKeyParams are inherited from BaseLoginController.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.utils.PasswordUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import uap.web.esapi.EncryptException;
import uap.web.utils.RSAUtils;
import uap.web.utils.TokenGenerator;

/**
 * 说明:处理登录，登出相关操作的controller
 */
@Controller
public class UserLoginController extends BaseLoginController {
    private static final Logger logger = LoggerFactory.getLogger(UserLoginController.class);

    // 如果没有传递任何参数，直接访问登录页
    @RequestMapping(value = "/login", method = RequestMethod.GET)
    public String login(Model model) {
        // Fills the model with the values the login view needs; ajaxLogin later decrypts the
        // posted password with RSAUtils.
        initPubKeyParams(model);
        return "/login/userlogin";
    }


	@RequestMapping(value = "userlogout", method = RequestMethod.GET)
	public String logout(Model model, HttpServletRequest request, HttpServletResponse response) {
		String userName = request.getParameter("username");
		// The username parameter is used directly as the cache key, so it must be the
		// tenantId:userCode string that ajaxLogin caches under and writes to the username cookie.
		cacheManager.disCacheUser(userName);
		// 用户登出后返回首页
		return "index";
	}

    @RequestMapping(method = RequestMethod.POST, value = {"/manage/userlogin"})
    @ResponseBody
    public String ajaxLogin(HttpServletRequest request, HttpServletResponse response, Model model) throws IOException {
        JSONObject json = new JSONObject();
        // The response starts as a failure with flag 0; the branches below only change msg, except
        // a password match, which is the one path that sets flag 1.
        json.put("flag", 0);
        json.put("msg", "登录失败!");

        String referer = request.getHeader("Referer");
        String context = request.getContextPath();

        // Refuses the login when the Referer is blank or does not contain the context path; for
        // example, context /tenant accepts a Referer whose path is /tenant/login.
        if (StringUtils.isBlank(referer) || !referer.contains(context)) {//referer校验拦截
            initPubKeyParams(model);
            json.put("msg", "跨站点登录请求不允许!");
            return json.toString();
        }

        String userName = request.getParameter("username");
        String encryptedPassWord = request.getParameter("password");
        // The posted value carries an _encrypted suffix that must be removed before RSA
        // decryption.
        encryptedPassWord = encryptedPassWord.replace("_encrypted", "");
        String passWord = RSAUtils.decryptStringByJs(encryptedPassWord);

        if (userName == null || passWord == null) {
            json.put("msg", "用户名或密码为空");
            initPubKeyParams(model);
            return json.toString();
        }

        // 查询用户信息依据用户名和用户类型
        TenantUser user = userService.findUserByType(userName, 3);
        if (user != null) {
            if (StringUtils.isBlank(user.getTenantId())) {
                json.put("msg", "不存在相应的租户信息");
                json.put("flag", 0);
                initPubKeyParams(model);
                return json.toString();
            }

            // Encodes the decrypted password with the stored salt and the user's code, then
            // compares that encoding to the stored hash.
            String checkPwd = PasswordUtils.encodePasswordByUserCode(passWord, user.getSalt(), user.getUserCode());
            if (checkPwd.equals(user.getUserPassword())) {
                // One timestamp goes onto the user and into the token, so the cached user and the
                // token carry the same login time.
                long ts = System.currentTimeMillis();
                user.setLoginTs(ts);
                String cookieValue = "";
                // If token generation throws, the error is only logged and the token cookie is
                // written with an empty value.
                try {
                    cookieValue = TokenGenerator.genToken(user.getTenantId() + ":" + user.getUserCode(), ts, cacheManager.findSeed());
                } catch (EncryptException e) {
                    logger.error("Fail to generate cookie!", e);
                }

                HashMap<String, String> cookiesMap = new HashMap<String, String>();
                cookiesMap.put("username", user.getTenantId() + ":"+user.getUserCode());
                cookiesMap.put("token", cookieValue);

                Iterator<String> iterator = cookiesMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Each value is URL-encoded. The cookies are scoped to the context path, last
                    // only for the browser session (max age -1) and are HttpOnly.
                    Cookie cookie = new Cookie(key, URLEncoder.encode(cookiesMap.get(key)));
                    cookie.setPath(request.getContextPath());
                    cookie.setMaxAge(-1);
                    cookie.setHttpOnly(true);
                    response.addCookie(cookie);
                }

                try {
                    // A failed cache write is logged and does not change the success result.
                    cacheManager.cacheUser(user.getTenantId() + ":" + user.getUserCode(), user);
                } catch (Exception e) {
                    logger.error("登陆信息写入到redis缓存中失败", e);
                }

                Tenant tenant = tenantService.getPubTenantById(user.getTenantId());
                json.put("flag", 1);
                json.put("msg", "登录成功!");

                // The tenant name is added only when the lookup finds a tenant; the user is
                // serialized with userService's JSON config either way.
                if (tenant != null) {
                    json.put("tenant", tenant.getTenantName());
                }

                json.put("user", JSONObject.fromObject(user, userService.getUserJsonConfig()));
            } else {
                json.put("msg", "用户名密码错误");
                initPubKeyParams(model);
            }
        } else {
            initPubKeyParams(model);
            json.put("msg", "不存在这个用户");
        }

        return json.toString();
    }
}
