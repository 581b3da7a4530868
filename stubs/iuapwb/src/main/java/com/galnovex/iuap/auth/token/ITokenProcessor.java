package com.galnovex.iuap.auth.token;

import javax.servlet.http.Cookie;

/** Stand-in for the platform's token processor contract. */
public interface ITokenProcessor {
	Cookie[] getCookieFromTokenParameter(TokenParameter tp);
	Cookie[] getLogoutCookie(String token, Object user);
}
