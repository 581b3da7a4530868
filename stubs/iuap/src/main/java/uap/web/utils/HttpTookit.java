/*
 * Stand-in for the platform's uap.web.utils.HttpTookit (not served by any registry): plain HTTP calls through
 * HttpURLConnection, returning the response body. The map-header GET/POST forms report an unreachable server as
 * ConnectException (their callers handle it); the others report failures as IllegalStateException.
 */
package uap.web.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpTookit {

	public static String doGet(String url, Map<String, String> params) {
		return call("GET", withQuery(url, params), null, null, null);
	}

	public static String doGet(String url, Map<String, String> params, Map<String, String> headers) throws ConnectException {
		return callChecked("GET", withQuery(url, params), null, null, headers);
	}

	public static String doPost(String url, Map<String, String> params, Map<String, String> headers) throws ConnectException {
		return callChecked("POST", url, form(params), "application/x-www-form-urlencoded; charset=UTF-8", headers);
	}

	public static String doPostWithJson(String url, String json, Map<String, String> headers) {
		return call("POST", url, json, "application/json; charset=UTF-8", headers);
	}

	public static String doPutWithJson(String url, String json, Map<String, String> headers) {
		return call("PUT", url, json, "application/json; charset=UTF-8", headers);
	}

	public static String doDelete(String url, Map<String, String> params, Map<String, String> headers) {
		return call("DELETE", withQuery(url, params), null, null, headers);
	}

	private static String withQuery(String url, Map<String, String> params) {
		String q = form(params);
		return q.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + q;
	}

	private static String form(Map<String, String> params) {
		StringBuilder s = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (s.length() > 0) {
					s.append('&');
				}
				try {
					s.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				} catch (IOException ex) {
					throw new IllegalStateException(ex);
				}
			}
		}
		return s.toString();
	}

	private static String call(String method, String url, String body, String type, Map<String, String> headers) {
		try {
			return callChecked(method, url, body, type, headers);
		} catch (ConnectException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private static String callChecked(String method, String url, String body, String type, Map<String, String> headers)
			throws ConnectException {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestMethod(method);
			c.setConnectTimeout(10000);
			c.setReadTimeout(30000);
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					c.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", type);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream i = in) {
					byte[] buf = new byte[4096];
					for (int n; (n = i.read(buf)) > 0;) {
						b.write(buf, 0, n);
					}
				}
			}
			return new String(b.toByteArray(), StandardCharsets.UTF_8);
		} catch (ConnectException e) {
			throw e;
		} catch (IOException e) {
			ConnectException ce = new ConnectException(url + ": " + e.getMessage());
			ce.initCause(e);
			throw ce;
		}
	}
}
