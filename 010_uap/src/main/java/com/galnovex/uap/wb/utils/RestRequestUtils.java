/*
 * Builds a query string from the parameters and appends it to the URL. It sends a GET with a 5 s
 * connect timeout and a 10 s read timeout, and returns the whole response body decoded as UTF-8.
 */
package com.galnovex.uap.wb.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Plain HTTP GET with query parameters, returning the body (BPM data sync). */
public class RestRequestUtils {
	public static String doGetRequest(String url, Map<String, String> params) throws IOException {
		StringBuilder q = new StringBuilder();
		if (params != null)
			for (Map.Entry<String, String> e : params.entrySet())
				q.append(q.length() == 0 ? "" : "&").append(e.getKey()).append("=")
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		// Joins with & when the URL already has a query, so "/s?x=1" with {a=2} becomes
		// "/s?x=1&a=2"; with no parameters the URL is used unchanged.
		HttpURLConnection c = (HttpURLConnection) new URL(url + (q.length() == 0 ? "" : (url.contains("?") ? "&" : "?") + q)).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(10000);
		// getInputStream throws an IOException for an error status, so a 4xx or 5xx reply reaches
		// the caller as an exception, not as a body.
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
			return b.toString("UTF-8");
		}
	}
}
