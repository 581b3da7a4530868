/*
 * Overlays headers on a wrapped servlet request: a header put here hides the wrapped request's
 * header of the same exact name, and every other name falls through to the wrapped request.
 */
package com.dorrolin.icop.context.filter;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The request as the filter hands it on: headers put here (e.g. the user's authority) are seen by later readers.
 */
public class CustomHttpServletRequest extends HttpServletRequestWrapper {

	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public CustomHttpServletRequest(HttpServletRequest request) {
		super(request);
	}

	public void putHeader(String name, String value) {
		headers.put(name, value);
	}

	@Override
	public String getHeader(String name) {
		String value = headers.get(name);
		// A header put with a null value is treated as absent and falls through.
		return value != null ? value : super.getHeader(name);
	}

	@Override
	public Enumeration<String> getHeaders(String name) {
		String value = headers.get(name);
		// An overlaid header hides every value the wrapped request has for that name.
		return value != null ? Collections.enumeration(Collections.singletonList(value)) : super.getHeaders(name);
	}

	@Override
	public Enumeration<String> getHeaderNames() {
		Set<String> names = new LinkedHashSet<String>(headers.keySet());
		// Overlay names come first; duplicates collapse in the set, and a null enumeration from
		// the wrapped request adds nothing.
		for (Enumeration<String> e = super.getHeaderNames(); e != null && e.hasMoreElements();) {
			names.add(e.nextElement());
		}
		return Collections.enumeration(names);
	}
}
