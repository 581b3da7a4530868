/*
 * Handles single sign-on login and logout. login reads the CAS principal and runs the login
 * service's before and after hooks around issuing token and platform login cookies. It then
 * redirects to a checked return URL or to the configured navigation page. logout writes the token
 * processor's logout cookies, evicts the tenant's authorized-app cache entry and sends the browser
 * to the SSO logout path.
 */
package com.galnovex.uap.wb.web.controller.index;

import com.galnovex.iuap.auth.token.ITokenProcessor;
import com.galnovex.iuap.auth.token.TokenParameter;
import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.utils.CookieUtil;
import com.galnovex.uap.wb.utils.CommonUtils;

import iuap.portal.context.Platform;
import iuap.portal.login.ILoginService;
import iuap.portal.login.LoginException;
import iuap.portal.model.User;
import iuap.portal.runtime.service.IUserManagerService;
import iuap.portal.web.BaseController;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.Principal;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jasig.cas.client.authentication.AttributePrincipal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 描述 单点登陆/登出处理
 */
@Controller
@RequestMapping("/sso")
public class SsoLoginController extends BaseController {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private ILoginService loginService;

	@Autowired
	private CacheManager cacheManager;

	@Autowired
	protected ITokenProcessor webTokenProcessor;

	@Autowired
	private IUserManagerService userManagerService;
	
	/**
	 * 单点登录具体处理
	 * 
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/login", method = RequestMethod.GET)
	public void login(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		Principal userPrincipal = request.getUserPrincipal();
		// Assumes the principal is a CAS AttributePrincipal; a missing principal or one of another
		// type makes this cast or the getName call throw.
		AttributePrincipal principal = (AttributePrincipal) userPrincipal;
		String uname = principal.getName();// 单点登录返回用户名
		String tenantid = (String) principal.getAttributes().get("tenantId");
		User account = userManagerService.getUser(uname);
		try {
			// Hook failures are only logged, so a LoginException never stops the cookies from
			// being issued.
			loginService.beforeLogin(account);
		} catch (LoginException e) {
			log.error("登录前异常：", e);// 业务异常捕获后不做处理
		}
		TokenParameter tp = new TokenParameter();
		tp.setUserid(uname);
		// The tenant id goes into the token's ext map under the key that CommonUtils.getTenantId()
		// returns, alongside the CAS userId and userType attributes.
		tp.getExt().put(CommonUtils.getTenantId(), tenantid);
		tp.getExt().put("userId", (String) principal.getAttributes().get("userId"));
		tp.getExt().put("userType", (String) principal.getAttributes().get("userType"));
		Cookie[] cookies = webTokenProcessor.getCookieFromTokenParameter(tp);
		addCookies(cookies);
		addCookies(loginService.getLoginCookies(account));

		try {
			loginService.afterLogin(account);
		} catch (LoginException e) {
			log.error("登录后异常：", e);// 业务异常捕获后不做处理
		}

		try {
			String rURL = request.getParameter("r");
			// The r parameter is followed only when isLocalRedirect accepts it; otherwise the user
			// lands on the context path plus the layout.navigation.template property.
			if (rURL == null || !isLocalRedirect(rURL, request)) {
				response.sendRedirect(Platform.getCtx()
						+ Platform.get().getSystemProperty(
								"layout.navigation.template"));
			} else {
				response.sendRedirect(rURL);
			}
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * 单点登出具体处理，删除相关在cookie,以及清除租户菜单缓存
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/logout", method = RequestMethod.GET)
	public void logout(HttpServletRequest request, HttpServletResponse response) {
		String user = CommonUtils.getUserId();// 获取cookie中储存的用户信息
		String token = CookieUtil.findCookieValue(request.getCookies(),
				"token");
		// Logout cookies are written when either the user id or the token cookie is present, so a
		// session that has only one of them is still cleared.
		if (user != null || token != null) {
			Cookie cookies[] = webTokenProcessor.getLogoutCookie(token, user);
			addCookies(cookies);
		}
		String ctxPath = Platform.getCtxPath();
		// The key is tenantAuthAppMap, then the sys code, then the tenantid cookie; with sys code
		// wb and cookie t1 it is tenantAuthAppMapwbt1, and with no tenantid cookie only the sys
		// code is appended.
		cacheManager.removeCache(
				"tenantAuthAppMap" + CommonUtils.getSysCode()
						+ getTenantIdByCookie(request.getCookies()));// 清理租户缓存
		try {
			response.sendRedirect("sso/logout?SAMLRequest=true&service="
					+ ctxPath);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Accepts relative URLs with neither scheme nor authority, such as /portal/home. It also
	 * accepts absolute http or https URLs whose host equals the server name, ignoring case.
	 * //other.host/x has an authority but no scheme and is rejected, as is unparsable input.
	 */
	private boolean isLocalRedirect(String url, HttpServletRequest request) {
		try {
			URI uri = new URI(url);
			if (uri.getScheme() == null && uri.getRawAuthority() == null) {
				return true;
			}
			String scheme = uri.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& uri.getHost() != null
					&& uri.getHost().equalsIgnoreCase(request.getServerName());
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Returns the value of the first _A_P_userId cookie, or an empty string when none matches.
	 */
	private String getUserIdByCookie(Cookie[] cookies) {// 登录
														// 设置的cookie取出用户名
		String userId = "";
		for (Cookie c : cookies) {
			if ("_A_P_userId".equals(c.getName())) {
				return c.getValue();
			}
		}
		return userId;
	}

	/**
	 * Returns the first tenantid cookie's value, or an empty string when there are no cookies or
	 * none match.
	 */
	private String getTenantIdByCookie(Cookie[] cookies) {// 取出租户id
		String tenantId = "";
		if (cookies == null) {
			return tenantId;
		}
		for (Cookie c : cookies) {
			if ("tenantid".equals(c.getName())) {
				return c.getValue();
			}
		}
		return tenantId;
	}
}
