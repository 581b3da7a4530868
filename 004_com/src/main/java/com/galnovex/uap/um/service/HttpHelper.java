/*
 * Sends one blocking GET or form-encoded POST and hands the UTF-8 response body to a callback on
 * the calling thread. Parameters are URL-encoded once, then either appended to the URL or written
 * as the body.
 */
package com.galnovex.uap.um.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求：GET，或表单（application/x-www-form-urlencoded, UTF-8）POST；应答文本交给回调
 */
public class HttpHelper {
	public enum HttpMethod {
		GET, POST
	}

	public static final int DEFAULT_TIMEOUT = 15 * 1000;

	public void connect(String url, HttpMethod method, HttpCallback callback) throws IOException {
		// No parameters, and a 15 second timeout for both connect and read.
		connect(url, null, method, DEFAULT_TIMEOUT, callback);
	}

	public void connect(String url, Map<String, String> params, HttpMethod method, int timeout,
			HttpCallback callback) throws IOException {
		String form = encode(params);
		if (method == HttpMethod.GET && form.length() > 0)
			url = url + (url.indexOf('?') >= 0 ? "&" : "?") + form;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		try {
			if (method == HttpMethod.POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// A status of 400 or more throws before the body is read, so the callback runs only on
			// success.
			if (code >= 400)
				throw new IOException("http status " + code);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n = in.read(buf); n > 0; n = in.read(buf))
				bos.write(buf, 0, n);
			in.close();
			callback.execute(bos.toString("UTF-8"));
		} finally {
			// The connection is released on every path, including when the callback throws.
			conn.disconnect();
		}
	}

	private static String encode(Map<String, String> params) throws IOException {
		if (params == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			// URLEncoder writes spaces as +, so {a: x y, b: null} encodes to a=x+y&b=.
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
