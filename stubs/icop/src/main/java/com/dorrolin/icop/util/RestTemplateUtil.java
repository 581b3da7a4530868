/*
 * Stand-in for com.dorrolin.icop.util.RestTemplateUtil (icop platform, not served by any registry): a GET to another
 * icop service on behalf of the current request, passing its cookies on (the user's token and id travel there).
 */
package com.dorrolin.icop.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class RestTemplateUtil {

	public String get(HttpServletRequest request, String url, Map<String, String> params) throws IOException {
		StringBuilder u = new StringBuilder(url);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				u.append(u.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection c = (HttpURLConnection) new URL(u.toString()).openConnection();
		if (request != null && request.getHeader("Cookie") != null) {
			c.setRequestProperty("Cookie", request.getHeader("Cookie"));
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
	}
}
