/*
 * Sends form POST, JSON POST and GET requests over HttpURLConnection and returns the response body
 * as UTF-8 text. All three public methods build the request and then share one execute() that
 * writes the body, reads the input or error stream and always disconnects. An IOException is
 * logged and turned into null, while a reply without a body gives "".
 */
package com.galnovex.uap.msg.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP 调用工具：表单 POST、JSON POST、GET，返回应答正文（出错的应答也返回其正文）；连接失败时返回 null。
 */
public class HttpTookit {

	private static Logger logger = LoggerFactory.getLogger(HttpTookit.class);

	public static String doPost(String url, Map<String, String> params, Map<String, String> headers) {
		StringBuilder body = new StringBuilder();
		try {
			// With null params the body is "", not null, so a POST with an empty form body is
			// still sent.
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					// Keys and values are encoded as UTF-8 form data, and a null value becomes
					// empty. For example, {a="x y", b=null} gives "a=x+y&b=", in the map's
					// iteration order.
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return execute("POST", url, "application/x-www-form-urlencoded;charset=UTF-8", body.toString(), headers);
	}

	public static String doPostWithJson(String url, String json, Map<String, String> headers) {
		return execute("POST", url, "application/json;charset=UTF-8", json, headers);
	}

	/**
	 * @param params 附加到地址上的查询参数（值须已编码），可为 null
	 */
	public static String doGet(String url, Map<String, String> params, Map<String, String> headers) {
		StringBuilder full = new StringBuilder(url);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Keys and values are appended as given, with no encoding, so callers must pass
				// values already encoded. The first parameter starts the query with '?' unless the
				// URL already has one.
				full.append(full.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
			}
		}
		// A null body makes execute() skip the output stream and the Content-Type header.
		return execute("GET", full.toString(), null, null, headers);
	}

	private static String execute(String method, String url, String contentType, String body, Map<String, String> headers) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			// 20 seconds each to connect and to read; running out of either time raises an
			// IOException, which ends in a null return.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				// Set after the caller's headers, so it replaces any Content-Type the caller
				// passed.
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				} finally {
					out.close();
				}
			}
			// Status codes of 400 and up are read from the error stream, so their bodies come back
			// as ordinary strings. The caller has to tell a failure reply from a success by its
			// content.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				// The error stream can be null when the reply has no body, and that case returns
				// "".
				return "";
			}
			try {
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					result.write(buf, 0, n);
				}
				return new String(result.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			logger.error(method + " " + url + " 调用失败", e);
			// null means the exchange itself failed, as opposed to "" or an error body, which mean
			// the server answered.
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early "" return and the IOException return.
				conn.disconnect();
			}
		}
	}

}
