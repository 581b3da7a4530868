/*
 * Stand-in for the platform's POST-parameter canonicaliser (com.galnovex.iuap.security.rest, not served by any
 * registry): the POST parameters as "name=value" pairs sorted by name and joined by "&", as the signature covers them.
 */
package com.galnovex.iuap.security.rest.utils;

import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

public class PostParamsHelper {

	public static String genParamsStr(Map<String, String> params) {
		if (params == null) {
			return "";
		}
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (s.length() > 0) {
				s.append('&');
			}
			s.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
		}
		return s.toString();
	}

	/** The request's form parameters, leaving out those of its query string. */
	public static String genParamsStrByReqeust(HttpServletRequest request) {
		Map<String, String> query = new TreeMap<String, String>();
		if (request.getQueryString() != null) {
			for (String pair : request.getQueryString().split("&")) {
				int eq = pair.indexOf('=');
				query.put(SignPropGenerator.decode(eq < 0 ? pair : pair.substring(0, eq)), "");
			}
		}
		Map<String, String> post = new TreeMap<String, String>();
		for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet()) {
			if (!query.containsKey(e.getKey()) && e.getValue().length > 0) {
				post.put(e.getKey(), e.getValue()[0]);
			}
		}
		return genParamsStr(post);
	}
}
