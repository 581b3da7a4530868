/*
 * Sends GET requests or form-encoded POST requests over HttpURLConnection and returns the response
 * body decoded as UTF-8. Both public methods build their parameters with encode and hand off to
 * execute. execute applies timeouts, headers and the body. It turns a status of 400 or more, or
 * any IOException, into an IllegalStateException that names the URL.
 */
package com.galnovex.uap.ieop.security.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 调用权限中心等 REST 服务的 HTTP 工具：GET / 表单 POST，返回响应体文本（UTF-8）。
 */
public class RestRequestUtil {

	public static String doGetRequest(String url, Map<String, String> params) {
		String query = encode(params);
		if (query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		return execute(url, "GET", null, null);
	}

	public static String doPostRequest(String url, Map<String, String> params, Map<String, String> headers) {
		// encode never returns null, so a POST always writes a body, and the body is empty when
		// there are no parameters.
		return execute(url, "POST", encode(params), headers);
	}

	private static String execute(String url, String method, String body, Map<String, String> headers) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			// Allows 10 s to connect and 30 s per read; a timeout arrives as an IOException and is
			// wrapped below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				// This is set after the caller's headers, so it replaces any Content-Type passed
				// in headers.
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			int code = conn.getResponseCode();
			// For error statuses getInputStream throws, so the body comes from the error stream
			// and goes into the exception message.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			String text = read(in);
			if (code >= 400) {
				throw new IllegalStateException("HTTP " + code + " from " + url + ": " + text);
			}
			return text;
		} catch (IOException e) {
			throw new IllegalStateException("request to " + url + " failed: " + e.getMessage(), e);
		} finally {
			// Runs on success and on both exception paths.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		// getErrorStream can return null when the response has no body; that case reads as an
		// empty string.
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> p : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// A null value is sent as empty, e.g. {a: null} gives "a=". Keys and values
					// use form encoding, where a space becomes "+".
					sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}
}
