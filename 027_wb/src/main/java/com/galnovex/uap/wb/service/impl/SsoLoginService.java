/*
 * Completes a CAS single sign-on login. It reads the user and tenant ids from the principal's
 * attributes, loads the portal user and adds tenant, logo and type attributes to it. It then runs
 * the login service's before and after hooks and sets its cookies. On success the browser goes to
 * a Base64-encoded r target when that target points at this server, or else to the configured
 * navigation template. If the steps after beforeLogin fail, the request's cookies are blanked and
 * an HTML notice is written instead.
 */
package com.galnovex.uap.wb.service.impl;

import com.galnovex.iuap.auth.token.ITokenProcessor;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.tenant.sdk.TenantCenter;

import iuap.portal.context.Platform;
import iuap.portal.login.ILoginService;
import iuap.portal.login.LoginException;
import iuap.portal.model.User;
import iuap.portal.runtime.service.IUserManagerService;
import iuap.portal.web.BaseController;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.Principal;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.jasig.cas.client.authentication.AttributePrincipal;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SsoLoginService extends BaseController {
	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private ILoginService loginService;
	@Autowired
	protected ITokenProcessor webTokenProcessor;
	@Autowired
	private IUserManagerService userManagerService;

	public void login(HttpServletRequest request, HttpServletResponse response) {
		String userId = null;
		String tenantid = null;
		Principal userPrincipal = request.getUserPrincipal();
		// Assumes the container put a CAS AttributePrincipal on the request; any other principal,
		// or none, throws here.
		AttributePrincipal principal = (AttributePrincipal) userPrincipal;
		userId = (String) principal.getAttributes().get("userId");
		tenantid = (String) principal.getAttributes().get("tenantId");
		// The attribute can arrive as the literal text null; it becomes a real null so later blank
		// checks treat it as no tenant.
		if ("null".equals(tenantid)) {
			tenantid = null;
		}
		// The tenant is set before getUser runs, so the user lookup happens with it already in
		// place.
		InvocationInfoProxy.setTenantid(tenantid);
		String logoImgUrl = getLogoUrl(tenantid);
		if (StringUtils.isBlank(logoImgUrl)) {
			logoImgUrl = "./logo.png";
		}
		// account may be null; the attributes are then skipped and the null goes to beforeLogin.
		User account =  userManagerService.getUser(userId);

		// 设置租户、logo及用户类型
		if (account != null) {
			account.setAttr("tenantid", tenantid);
			account.setAttr("logoImgUrl", logoImgUrl);
			account.setAttr("type",
					String.valueOf(principal.getAttributes().get("userType")));
		}

		boolean toLogin = true;
		try {
			loginService.beforeLogin(account);
		} catch (LoginException e) {
			log.error(e.getMessage(), e);
			toLogin = false;
		}
		if (toLogin) {
			String rURL = request.getParameter("r");
			try {
				addCookies(loginService.getLoginCookies(account));
				loginService.afterLogin(account);
				if (toLogin) {
					if (rURL == null)
						response.sendRedirect(Platform.getCtx()
								+ Platform.get().getSystemProperty(
										"layout.navigation.template"));
					else {
						// r holds the Base64 of a UTF-8 URL; for example, L2hvbWU= decodes to
						// /home.
						rURL = new String(Base64.decodeBase64(rURL), "UTF-8");

						// Targets that fail isLocalRedirect fall back to the navigation template
						// instead of leaving this server.
						if (isLocalRedirect(request, rURL)) {
							response.sendRedirect(rURL);
						} else {
							response.sendRedirect(Platform.getCtx()
									+ Platform.get().getSystemProperty(
											"layout.navigation.template"));
						}
					}
				} else {
					response.sendRedirect(Platform.getCtx() + "/sso/logout");
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				response.setContentType("text/html; charset=UTF-8");
				response.setStatus(HttpServletResponse.SC_OK);
				// Each incoming cookie is sent back with a null value so the browser's copy is
				// overwritten.
				Cookie[] tenantCookies = request.getCookies();
				if (tenantCookies != null) {
					for (Cookie c : tenantCookies) {
						c.setValue(null);
						response.addCookie(c);
					}
				}
				try {
					response.getWriter().write("<h1>");
					response.getWriter().write("租户还未初始化请联系系统管理员！");
					response.getWriter().write("</h1>");
				} catch (IOException e1) {
					log.error(e1.getMessage(), e1);
				}

			}

		}
	}

	/**
	 * Accepts relative URLs that don't start with //, and absolute http or https URLs whose host
	 * matches the request's server name, case ignored. So /portal/a is local and an http URL
	 * naming this server is local. Other schemes, other hosts, blank input and unparsable text are
	 * not.
	 */
	private boolean isLocalRedirect(HttpServletRequest request, String url) {
		if (StringUtils.isBlank(url)) {
			return false;
		}
		try {
			URI uri = new URI(url);
			if (uri.getScheme() == null && uri.getRawAuthority() == null) {
				return !url.startsWith("//");
			}
			String scheme = uri.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& request.getServerName().equalsIgnoreCase(uri.getHost());
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Returns ./logo.png for a blank tenant, or for a status-1 reply whose url is blank or null.
	 * For status 1 with a url it returns that url encoded twice, and null otherwise, errors
	 * included; login maps null back to ./logo.png. Double encoding turns / into %2F and then
	 * %252F.
	 */
	private String getLogoUrl(String tenantid) {
		try {
			if (StringUtils.isBlank(tenantid)) {
				return "./logo.png";
			}
			@SuppressWarnings("unused")
			TenantCenter tenant = new TenantCenter();
			String logoJson = TenantCenter.getLogoByTenantId(tenantid);
			JSONObject ljson = new JSONObject(logoJson);
			if (StringUtils.isNotBlank(ljson.optString("status"))
					&& "1".equals(ljson.optString("status"))) {
				String url = ljson.optString("url");
				if ("null".equals(url) || StringUtils.isBlank(url)) {
					return "./logo.png";
				}
				return URLEncoder.encode(
						URLEncoder.encode(ljson.optString("url"), "UTF-8"),
						"UTF-8");
			}
		} catch (JSONException e) {
			log.error(e.getMessage(), e);
		} catch (UnsupportedEncodingException e1) {
			log.error(e1.getMessage(), e1);
		}
		return null;
	}
}
