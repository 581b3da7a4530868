/*
 * Stand-in for the platform's servlet filter that binds each request's invocation context (not served by any
 * registry): copies tenantid, sysid, userid, username, token, callid, locale, theme and timezone from the request
 * headers (or, failing that, cookies of the same names) into InvocationInfoProxy, and clears it afterwards.
 */
package com.galnovex.iuap.context;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class InvocationInfoFilter implements Filter {

	private static final String[] KEYS = { "tenantid", "sysid", "userid", "username", "token", "callid", "locale",
			"theme", "timezone" };

	@Override
	public void init(FilterConfig filterConfig) {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		InvocationInfoProxy.reset();
		try {
			if (request instanceof HttpServletRequest) {
				HttpServletRequest http = (HttpServletRequest) request;
				for (String key : KEYS) {
					String value = value(http, key);
					if (value != null) {
						InvocationInfoProxy.setParameter(key, value);
					}
				}
			}
			chain.doFilter(request, response);
		} finally {
			InvocationInfoProxy.reset();
		}
	}

	private static String value(HttpServletRequest request, String key) {
		String value = request.getHeader(key);
		if (value == null && request.getCookies() != null) {
			for (Cookie cookie : request.getCookies()) {
				if (key.equals(cookie.getName())) {
					value = cookie.getValue();
				}
			}
		}
		return value;
	}

	@Override
	public void destroy() {
	}
}
