/*
 * Stand-in for springside 4 core org.springside.modules.web.Servlets (not served by any registry).
 */
package org.springside.modules.web;

import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletRequest;

public class Servlets {

	/**
	 * Request parameters whose names start with prefix, keyed by the rest of the name; a parameter given several
	 * times yields its String[] of values.
	 */
	public static Map<String, Object> getParametersStartingWith(ServletRequest request, String prefix) {
		Map<String, Object> params = new TreeMap<String, Object>();
		if (prefix == null) {
			prefix = "";
		}
		Enumeration<String> names = request.getParameterNames();
		while (names != null && names.hasMoreElements()) {
			String name = names.nextElement();
			if ("".equals(prefix) || name.startsWith(prefix)) {
				String unprefixed = name.substring(prefix.length());
				String[] values = request.getParameterValues(name);
				if (values == null || values.length == 0) {
					continue;
				}
				params.put(unprefixed, values.length > 1 ? values : values[0]);
			}
		}
		return params;
	}
}
