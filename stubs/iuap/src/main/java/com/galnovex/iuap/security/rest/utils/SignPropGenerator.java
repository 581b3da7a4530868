/*
 * Stand-in for the platform's SignProp builder (com.galnovex.iuap.security.rest, not served by any registry):
 * takes the path and the query parameters (decoded where they are URL-encoded) of a full URL.
 */
package com.galnovex.iuap.security.rest.utils;

import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class SignPropGenerator {

	public static SignProp genSignProp(String url) throws UAPSecurityException {
		if (url == null) {
			throw new UAPSecurityException("no URL to sign");
		}
		String rest = url;
		int scheme = rest.indexOf("://");
		if (scheme >= 0) {
			int slash = rest.indexOf('/', scheme + 3);
			int query = rest.indexOf('?', scheme + 3);
			rest = slash < 0 || query >= 0 && query < slash ? "/" + (query < 0 ? "" : rest.substring(query)) : rest.substring(slash);
		}
		int q = rest.indexOf('?');
		String path = q < 0 ? rest : rest.substring(0, q);
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (q >= 0) {
			for (String pair : rest.substring(q + 1).split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
			}
		}
		return new SignProp(path, params);
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return s;
		}
	}
}
