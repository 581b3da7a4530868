/*
 * Stand-in for the platform's uap.web.utils.CookieUtil (not served by any registry).
 */
package uap.web.utils;

import javax.servlet.http.Cookie;

public class CookieUtil {

	public static String findCookieValue(Cookie[] cookies, String name) {
		if (cookies != null) {
			for (Cookie c : cookies) {
				if (c.getName().equals(name)) {
					return c.getValue();
				}
			}
		}
		return null;
	}
}
