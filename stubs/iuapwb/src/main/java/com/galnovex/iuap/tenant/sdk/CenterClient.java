package com.galnovex.iuap.tenant.sdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the tenant user-centre SDK's transport: posts the call's arguments (form a0, a1, ...) to
 * {tenant.center.url}/{center}/{operation} (system property, default http://127.0.0.1:8090/tenant-center) and returns the
 * answer body. When the centre cannot be reached it answers {"status":0,"msg":...}.
 */
public class CenterClient {
	static String call(String center, String op, Object... args) {
		String base = System.getProperty("tenant.center.url", "http://127.0.0.1:8090/tenant-center");
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < args.length; i++) {
				String v = args[i] == null ? "" : (args[i] instanceof Object[] ? String.join(",", toStrings((Object[]) args[i])) : String.valueOf(args[i]));
				body.append(i == 0 ? "" : "&").append("a").append(i).append("=").append(URLEncoder.encode(v, "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(base + "/" + center + "/" + op).openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(5000);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
				return b.toString("UTF-8");
			}
		} catch (Exception e) {
			return "{\"status\":0,\"msg\":\"user centre not reachable: " + e.getClass().getSimpleName() + "\"}";
		}
	}
	private static String[] toStrings(Object[] a) {
		String[] s = new String[a.length];
		for (int i = 0; i < a.length; i++) s[i] = String.valueOf(a[i]);
		return s;
	}
}
