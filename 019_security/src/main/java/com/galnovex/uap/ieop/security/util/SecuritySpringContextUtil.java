/*
 * Holds one WebApplicationContext in a static field so that code outside Spring can look up beans
 * by name.
 */
package com.galnovex.uap.ieop.security.util;

import org.springframework.web.context.WebApplicationContext;

/**
 * 保存权限中心的根 WebApplicationContext，供非 Spring 管理的类取 bean。
 */
public class SecuritySpringContextUtil {

	private static WebApplicationContext applicationContext;

	public static void setApplicationContext(WebApplicationContext context) {
		applicationContext = context;
	}

	public static WebApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static Object getBean(String name) {
		// Until setApplicationContext has run the field is null, and this call throws
		// NullPointerException.
		return applicationContext.getBean(name);
	}
}
