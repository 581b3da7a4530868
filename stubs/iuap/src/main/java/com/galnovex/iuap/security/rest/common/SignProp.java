/*
 * Stand-in for the platform's REST signing input (com.galnovex.iuap.security.rest, not served by any registry):
 * what a request's signature covers. Client and server build it alike (SignPropGenerator from the URL, PostParamsHelper
 * for a POST body), so the host the request went to does not matter: path, the query parameters sorted by name
 * (decoded), and the POST parameters string.
 */
package com.galnovex.iuap.security.rest.common;

import java.util.Map;
import java.util.TreeMap;

public class SignProp {

	private String path;
	private TreeMap<String, String> queryParams = new TreeMap<String, String>();
	private String postParamsStr;
	private int contentLength;

	public SignProp(String path, Map<String, String> queryParams) {
		this.path = path;
		this.queryParams.putAll(queryParams);
	}

	public Map<String, String> getQueryParams() {
		return queryParams;
	}

	public void setPostParamsStr(String postParamsStr) {
		this.postParamsStr = postParamsStr;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	/** The text that is signed: path, "?", sorted query "name=value" pairs joined by "&", newline, POST params. */
	public String toSignString() {
		StringBuilder s = new StringBuilder(path == null ? "" : path).append('?');
		boolean first = true;
		for (Map.Entry<String, String> e : queryParams.entrySet()) {
			if (!first) {
				s.append('&');
			}
			s.append(e.getKey()).append('=').append(e.getValue());
			first = false;
		}
		return s.append('\n').append(postParamsStr == null ? "" : postParamsStr).toString();
	}

	@Override
	public String toString() {
		return "SignProp[" + toSignString().replace('\n', '|') + ", contentLength=" + contentLength + "]";
	}
}
