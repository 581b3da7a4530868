/*
 * Holds constants for single sign-on. Two helpers go with them: one builds a per-domain cache key
 * for the key pair, and the other reads the original URL of the CAS service bound to the current
 * web flow request.
 */
package com.galnovex.uap.tenant.utils;

import org.apache.commons.lang.StringUtils;
import org.jasig.cas.authentication.principal.WebApplicationService;
import org.jasig.cas.web.support.WebUtils;
import org.springframework.webflow.execution.RequestContext;

public class ConstantSSO {

	/**
	 * 注册地址的配置键
	 */
	public static final String REGISTER_URL = "register.url";
	
	/**
	 * 密钥对
	 */
	public static final String SSO_KEY_PAIR = "SSO_KEY_PAIR";
	
	/**
	 * 忘记密码页面
	 */
	public static final String FORGETPW_PAGE = "";	

	/**
	 * 随机数前缀
	 */
	public static final String SSO_RANDOM_PREFIX = "tmp_sso_random_";
	
	/**
	 * 单点退出随机数超时时间
	 */
	public static final int SSO_RANDOM_TIMEOUT = 10*60;

	/**
	 * 登录时放入缓存的用户名前缀
	 */
	public static final String SSO_USERNAME = "SSO_USERNAME_";
	
	/**
	 * Appends the domain after an underscore, so "example" gives "SSO_KEY_PAIR_example". A null,
	 * empty or whitespace-only domain gives the bare SSO_KEY_PAIR.
	 */
	public static final String getSSO_KEY_PAIR(String domainName) {
		if(StringUtils.isNotBlank(domainName)) {
			return SSO_KEY_PAIR + "_" + domainName;
		}
		return SSO_KEY_PAIR;
	}
	
	/**
	 * Returns null when WebUtils finds no service in the request context.
	 */
	public static final String getServiceURL(RequestContext context) {
		WebApplicationService wa = WebUtils.getService(context);
		if(wa != null) {
			return wa.getOriginalUrl();
		}
		return null;
	}
	
	/**
	 * 系统连接异常
	 */
	public static final String LOGIN_CONNECT_FAILED = "系统连接异常";
	
}
