/*
 * Calls a remote service over HTTP with form-encoded parameters and returns the body as trimmed
 * UTF-8 text. Every failure path, whether a blank URL, a status other than 200, a timeout or an
 * I/O error, is logged and turned into "", so callers cannot tell an error from an empty reply.
 */
package com.galnovex.uap.um.context.util;

import com.galnovex.uap.ump.log.UmpLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 访问 MDM（设备管理）服务
 */
public class UmSyncMDMUtil {

	/**
	 * 以表单参数请求 url（method 为 post 时 POST，否则 GET），返回应答内容；失败时返回空串
	 */
	public static String getResponseByURL(String url, String method, Map<String, Object> params) {
		if (url == null || url.trim().length() == 0) {
			return "";
		}
		try {
			StringBuilder query = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, Object> e : params.entrySet()) {
					if (query.length() > 0) {
						query.append('&');
					}
					// Each key and value is URL-encoded and a null value becomes empty. For
					// example, {a="x y", b=null} gives "a=x+y&b=".
					query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), "UTF-8"));
				}
			}
			boolean post = "post".equalsIgnoreCase(method);
			String target = url.trim();
			if (!post && query.length() > 0) {
				// For GET the query is appended with "&" when the URL already has a "?", and with
				// "?" otherwise.
				target += (target.indexOf('?') >= 0 ? "&" : "?") + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				UmpLogger.error("MDM request " + url + " answered " + conn.getResponseCode());
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buff = new ByteArrayOutputStream();
			try {
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) > 0) {
					buff.write(b, 0, n);
				}
			} catch (IOException ex) {
				// After a read failure the connection is dropped and the exception goes on to the
				// outer catch, which returns "".
				conn.disconnect();
				throw ex;
			} finally {
				in.close();
			}
			return new String(buff.toByteArray(), "UTF-8").trim();
		} catch (Exception e) {
			UmpLogger.error("MDM request " + url + " failed: " + e.getMessage());
			return "";
		}
	}
}
