package com.galnovex.iuap.iweb.util;

import javax.servlet.http.Cookie;

/** Stand-in for the platform web layer's cookie lookup. */
public class CookieUtil {
	public static String get(Cookie[] cookies, String name) {
		return com.galnovex.iuap.utils.CookieUtil.findCookieValue(cookies, name);
	}
}
