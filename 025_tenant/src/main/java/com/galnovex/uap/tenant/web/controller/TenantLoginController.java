/*
 * Serves the tenant sign-in pages and the JSON login and logout endpoints. Each page handler calls
 * initPubKeyParams from the base class to put RSA public-key parameters into the model, and
 * ajaxLogin decrypts the submitted password with RSAUtils. A successful login checks a salted
 * SHA-1 hash, builds a token from the tenantId:userCode key, the login time and a cached seed,
 * sends the key and token as session cookies, and caches the user under that key. logout clears
 * the request's cookies, rebuilds a token from the cached user to decide whether to drop its cache
 * entries, and returns the CAS logout address.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.utils.Constants;
import com.galnovex.uap.tenant.utils.JsonResponse;
import com.galnovex.uap.tenant.utils.RandomValueUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.jasig.cas.client.authentication.AttributePrincipal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springside.modules.security.utils.Digests;
import org.springside.modules.utils.Encodes;

import uap.web.esapi.EncryptException;
import uap.web.utils.CookieUtil;
import uap.web.utils.PropertyUtil;
import uap.web.utils.RSAUtils;
import uap.web.utils.TokenGenerator;

/**
 * 租户控制器
 *
 */
@Controller
public class TenantLoginController extends BaseLoginController {

    private static final Logger logger = LoggerFactory.getLogger(TenantLoginController.class);

    @Autowired
    private RandomValueUtils randomValueUtils;

    @RequestMapping(value = "/", method = RequestMethod.GET)
    public String defalutLogin(Model model, HttpServletRequest request) {
        initPubKeyParams(model);
        // When CAS has authenticated the request, the principal's attributes are copied into the
        // model for the index view; with no principal the model only gets the key parameters and
        // the random value.
        AttributePrincipal principal = (AttributePrincipal)request.getUserPrincipal();
        if (principal != null) {
            model.addAllAttributes(principal.getAttributes());
        }
        randomValueUtils.addRandomValue(model);
        return "index";
    }

    @RequestMapping(value = "/adminlogin", method = RequestMethod.GET)
    public String adminLogin(Model model) {
        initPubKeyParams(model);
        return "/login/adminlogin";
    }

    @RequestMapping(value = "/syslogin", method = RequestMethod.GET)
    public String sysLogin(Model model) {
        initPubKeyParams(model);
        return "/login/syslogin";
    }

    @RequestMapping(method = RequestMethod.POST, value = { "/manage/login" })
    @ResponseBody
    public String ajaxLogin(HttpServletRequest request, HttpServletResponse response, Model model)
        throws IOException {
        // Failure values are set first, so every early return reports flag 0 unless a branch
        // overwrites them; flag 1 means success and flag 2 means the user still lacks a tenant.
        JSONObject json = new JSONObject();
        json.put("flag", 0);
        json.put("msg", "登录失败!");
        String referer = request.getHeader("Referer");
        String context = request.getContextPath();
        if (StringUtils.isBlank(referer) || !referer.contains(context)) {
            initPubKeyParams(model);
            json.put("msg", "跨站点登录请求不允许!");
            return json.toString();
        }
        String userName = request.getParameter("username");
        String encryptedPassWord = request.getParameter("password");
        // Any _encrypted marker is removed before the value is RSA-decrypted.
        encryptedPassWord = encryptedPassWord.replace("_encrypted", "");
        String passWord = RSAUtils.decryptStringByJs(encryptedPassWord);
        if (null == userName || null == passWord) {
            json.put("msg", "用户名或密码为空");
            initPubKeyParams(model);
            return json.toString();
        }
        // The user is looked up by name with type 1; when none is found, the final else branch
        // answers.
        TenantUser user = userService.findUserByType(userName, 1);
        if (null != user) {
            // A user not yet tied to a tenant gets flag 2 and their mobile number, so the caller
            // can go on to tenant registration.
            if (StringUtils.isBlank(user.getTenantId())) {
                json.put("msg", "请先完成租户信息注册");
                json.put("tel", user.getUserMobile());
                json.put("flag", 2);
                initPubKeyParams(model);
                return json.toString();
            }
            // A user state of 0 ends the login here, before the password is checked.
            if (user.getUserStates()==0) {
                json.put("msg", "用户名或密码为空");
                return json.toString();
            }
            // The stored salt is hex-decoded and the password bytes are hashed with SHA-1 over
            // Constants.HASH_INTERATIONS rounds; the hex of the result must equal the stored hash
            // exactly.
            byte[] hashPassword = Digests.sha1(passWord.getBytes(), Encodes.decodeHex(user.getSalt()), Constants.HASH_INTERATIONS);
            String checkPwd = Encodes.encodeHex(hashPassword);
            if (checkPwd.equals(user.getUserPassword())) {
                // The login time is kept on the cached user so logout can rebuild the same token
                // later.
                long ts = System.currentTimeMillis();
                user.setLoginTs(ts);
                String cookieValue = "";
                try {
                    // If token generation fails, the error is only logged and the cookie is still
                    // sent with an empty token.
                    cookieValue = TokenGenerator.genToken(user.getTenantId() + ":" + user.getUserCode(), ts, cacheManager.findSeed());
                } catch (EncryptException e) {
                    logger.error("Fail to generate cookie!", e);
                }
                HashMap<String, String> cookiesMap = new HashMap<String, String>();
                cookiesMap.put("username", user.getTenantId() + ":" + user.getUserCode());
                cookiesMap.put("token", cookieValue);
                Iterator<String> iterator = cookiesMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Values are URL-encoded so characters such as the colon in the key survive;
                    // max age -1 keeps each cookie for the browser session only, and HttpOnly
                    // keeps it from page scripts.
                    Cookie cookie = new Cookie(key, URLEncoder.encode(cookiesMap.get(key)));
                    cookie.setPath(request.getContextPath());
                    cookie.setMaxAge(-1); //声明周期为session，不持久化
                    cookie.setHttpOnly(true);
                    response.addCookie(cookie);
                }
                try {
                    // A cache failure is logged but does not fail the login, so the reply still
                    // reports success.
                    cacheManager.cacheUser(user.getTenantId() + ":" + user.getUserCode(), user);
                } catch (Exception e) {
                    logger.error("登陆信息写入到redis缓存中失败", e);
                }
                Tenant tenant = tenantService.getPubTenantById(user.getTenantId());
                json.put("flag", 1);
                json.put("msg", "登录成功!");
                // The tenant name is added only when the tenant record is found.
                if (tenant != null)
                    json.put("tenant", tenant.getTenantName());
                json.put("user", JSONObject.fromObject(user, userService.getUserJsonConfig()));
            } else {
                json.put("msg", "用户名密码错误");
                initPubKeyParams(model);
            }
        } else {
            initPubKeyParams(model);
            json.put("msg", "用户名或密码为空");
        }
        return json.toString();
    }

    @RequestMapping(value = "logout", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse logout(Model model, HttpServletRequest request, HttpServletResponse response, HttpSession hs) {
        // The token and user key come from the cookies tenant_token and tenant_username, and the
        // user is fetched from the cache under a prefixed key.
        String tokenStr = CookieUtil.findCookieValue(request.getCookies(), "tenant_token");
        String username = CookieUtil.findCookieValue(request.getCookies(), "tenant_username");
        TenantUser user = (TenantUser)cacheManager.getUserCache("user.info.login.tenant:" + username);
        String cookieValue = "";
        Cookie[] cookies = request.getCookies();
        // Every cookie sent is returned with a null value and path /; getCookies gives null when
        // none were sent, hence the check.
        if (cookies != null){
            for (Cookie c : cookies) {
                c.setValue(null);
                c.setMaxAge(-1);
                c.setHttpOnly(true);
                c.setPath("/");
                response.addCookie(c);
            }
        }
        if (user != null) {
            try {
                // The token is rebuilt from the cached user's id, its login time and the current
                // seed; only a case-insensitive match with the cookie token removes the cached
                // user and its tenant_assertion session entry.
                cookieValue = TokenGenerator.genToken(user.getUserId(), user.getLoginTs(), cacheManager.findSeed());
                if (cookieValue.equalsIgnoreCase(tokenStr)) {
                    cacheManager.disCacheUser(username);
                    cacheManager.removeSessionCacheAttribute("tenant_assertion", username);
                }
            } catch (EncryptException e) {
                logger.error("Fail to delete cookie!", e);
            }
        }
        // The reply carries the CAS logout URL with the configured hostname as service, so cas.url
        // X and hostname H give X/logout?service=H.
        String logoutUrl = PropertyUtil.getPropertyByKey("cas.url") + "/logout";
        String hostname = PropertyUtil.getPropertyByKey("hostname");
        JsonResponse jResponse = new JsonResponse();
        jResponse.put("logouturl", logoutUrl + "?service=" + hostname);
        return jResponse;
    }

}
