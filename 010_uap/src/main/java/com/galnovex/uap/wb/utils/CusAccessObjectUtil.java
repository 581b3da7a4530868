package com.galnovex.uap.wb.utils;

import javax.servlet.http.HttpServletRequest;

/** The client's address of a request, behind proxies first. */
public class CusAccessObjectUtil {
	public static String getIpAddress(HttpServletRequest request) {
		if (request == null) return null;
		String[] headers = { "X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP", "HTTP_CLIENT_IP", "X-Real-IP" };
		for (String h : headers) {
			String ip = request.getHeader(h);
			if (ip != null && ip.length() > 0 && !"unknown".equalsIgnoreCase(ip)) {
				int comma = ip.indexOf(',');
				return comma > 0 ? ip.substring(0, comma).trim() : ip;
			}
		}
		return request.getRemoteAddr();
	}
}
