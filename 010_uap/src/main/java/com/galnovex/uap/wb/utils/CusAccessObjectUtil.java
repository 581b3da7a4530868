package com.galnovex.uap.wb.utils;

import javax.servlet.http.HttpServletRequest;

/** The address a request came from. */
public class CusAccessObjectUtil {
	public static String getIpAddress(HttpServletRequest request) {
		if (request == null) return null;
		return request.getRemoteAddr();
	}
}
