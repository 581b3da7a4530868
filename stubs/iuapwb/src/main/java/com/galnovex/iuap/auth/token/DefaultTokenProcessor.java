package com.galnovex.iuap.auth.token;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.servlet.http.Cookie;

/** Stand-in for the platform's token processor: a random token cookie plus one cookie per token value. */
public class DefaultTokenProcessor implements ITokenProcessor {
	private String path = "/";
	public void setPath(String path) { this.path = path; }
	public Cookie[] getCookieFromTokenParameter(TokenParameter tp) {
		List<Cookie> l = new ArrayList<Cookie>();
		l.add(cookie("token", UUID.randomUUID().toString(), -1));
		l.add(cookie("u_logints", tp.getLogints(), -1));
		l.add(cookie("u_usercode", tp.getUserid(), -1));
		for (Map.Entry<String, String> e : tp.getExt().entrySet()) l.add(cookie(e.getKey(), e.getValue(), -1));
		return l.toArray(new Cookie[0]);
	}
	public Cookie[] getLogoutCookie(String token, Object user) {
		return new Cookie[] { cookie("token", "", 0), cookie("u_logints", "", 0), cookie("u_usercode", "", 0) };
	}
	private Cookie cookie(String name, String value, int age) {
		Cookie c = new Cookie(name, value == null ? "" : value);
		c.setPath(path);
		c.setMaxAge(age);
		return c;
	}
}
