/*
 * Sends a form-encoded POST with 20-second connect and read timeouts and returns the reply body as
 * UTF-8 text, reading the error stream for status 400 and above and returning an empty string on
 * any I/O failure.
 */
package com.galnovex.uap.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP 请求工具：以表单方式 POST 参数串并返回应答正文。
 */
public class HttpRequest {

	private static Logger logger = LoggerFactory.getLogger(HttpRequest.class);

	/**
	 * 向指定 URL 发送 POST 请求
	 * @param url 请求地址
	 * @param param 请求参数，形如 name1=value1&name2=value2（原样发送）
	 * @return 应答正文；连接或读写失败时返回空字符串
	 */
	public static String sendPost(String url, String param) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(param.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
			// For a status of 400 or above, getInputStream would throw, so the error body is read
			// instead; that stream may be null when the server sent no body.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				return "";
			}
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// A read into a non-empty buffer returns at least one byte or -1, so the loop
				// stops only at end of stream.
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				return new String(body.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			logger.error("发送 POST 请求到" + url + "时出错", e);
			return "";
		} finally {
			// This runs on every path, including the early empty-string returns and the failure
			// path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
