package com.galnovex.iuap.utils;

import javax.servlet.http.Cookie;

/** Stand-in for the platform's cookie lookup. */
public class CookieUtil {
	public static String findCookieValue(Cookie[] cookies, String name) {
		if (cookies == null || name == null) return null;
		for (Cookie c : cookies) if (name.equals(c.getName())) return c.getValue();
		return null;
	}
}
