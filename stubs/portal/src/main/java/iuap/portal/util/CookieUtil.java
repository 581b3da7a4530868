package iuap.portal.util;

import javax.servlet.http.Cookie;

/** Stand-in for the portal platform's cookie helper. */
public class CookieUtil {
	public static String get(Cookie[] cookies, String name) {
		if (cookies == null || name == null) return null;
		for (Cookie c : cookies)
			if (name.equals(c.getName())) return c.getValue();
		return null;
	}
}
