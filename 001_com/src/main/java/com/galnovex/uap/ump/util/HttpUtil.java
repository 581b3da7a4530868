/*
 * Returns the client IP of the current request, or null when there is no web context or request.
 */
package com.galnovex.uap.ump.util;

import com.galnovex.uap.ump.common.UmpRuntimeEnvironment;
import com.galnovex.uap.ump.common.WebContext;

import javax.servlet.http.HttpServletRequest;

/**
 * 当前请求的 HTTP 信息
 */
public class HttpUtil {

	/**
	 * 当前请求的客户端 IP（有代理时取 X-Forwarded-For 的第一个）
	 */
	public static String getIp() {
		WebContext ctx = UmpRuntimeEnvironment.getWebContext();
		HttpServletRequest req = ctx == null ? null : ctx.getRequest();
		if (req == null) {
			return null;
		}
		String ip = req.getHeader("X-Forwarded-For");
		// For a header "a, b" the result is "a". A blank header or one equal to "unknown" falls
		// back to the socket's remote address.
		if (ip != null && ip.trim().length() > 0 && !"unknown".equalsIgnoreCase(ip)) {
			return ip.split(",")[0].trim();
		}
		return req.getRemoteAddr();
	}
}
