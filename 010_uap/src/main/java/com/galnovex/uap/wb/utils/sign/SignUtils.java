/*
 * Both public calls go through send. It sorts the query parameters, adds a millisecond timestamp,
 * and signs the unencoded joined text with HMAC-SHA1 under a key from the credential file. It then
 * appends the encoded parameters with the sign to the URL and writes a form body when one is
 * given. The response body is returned as text whatever the status.
 */
package com.galnovex.uap.wb.utils.sign;

import com.galnovex.uap.wb.utils.CommonUtils;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import org.apache.commons.codec.digest.HmacUtils;

/**
 * Signed REST calls of the workbench: the query gets ts and sign = HMAC-SHA1(key, sorted "k=v&..." of the query),
 * the key read from the client credential file (property workbench.client.credential.path; prefix selects
 * "prefix.key" in it). Returns the answer body.
 */
public class SignUtils {
	public static String signGetWithParams(String url, Map<String, String> params, String prefix) throws IOException {
		return send("GET", url, params, null, prefix);
	}
	public static String singPost(String url, Map<String, String> queryParams, Map<String, String> postParams, String prefix) throws IOException {
		return send("POST", url, queryParams, postParams, prefix);
	}
	private static String send(String method, String url, Map<String, String> query, Map<String, String> post, String prefix) throws IOException {
		// TreeMap orders keys alphabetically, so the joined text is the same for a given set of
		// parameters. ts is inside the signed text; sign is added only after signing.
		TreeMap<String, String> q = new TreeMap<String, String>();
		if (query != null) q.putAll(query);
		q.put("ts", String.valueOf(System.currentTimeMillis()));
		// The signed text is unencoded. {b=2, a="x y"} with ts 1000 gives "a=x y&b=2&ts=1000",
		// while the URL carries "a=x+y&b=2&sign=...&ts=1000".
		String plain = join(q, false);
		q.put("sign", HmacUtils.hmacSha1Hex(key(prefix), plain));
		String full = url + (url.contains("?") ? "&" : "?") + join(q, true);
		HttpURLConnection c = (HttpURLConnection) new URL(full).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(10000);
		c.setRequestMethod(method);
		// Only the query is signed; the POST body is sorted and form-encoded but takes no part in
		// the signature.
		if (post != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(join(new TreeMap<String, String>(post), true).getBytes(StandardCharsets.UTF_8));
			}
		}
		// A status of 400 or more reads the error stream, so the caller gets the error body as
		// text rather than an exception. A null error stream yields an empty string.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while (in != null && (n = in.read(buf)) > 0) b.write(buf, 0, n);
			return b.toString("UTF-8");
		}
	}
	private static String join(Map<String, String> m, boolean encode) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : m.entrySet()) {
			String v = e.getValue() == null ? "" : e.getValue();
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append("=").append(encode ? URLEncoder.encode(v, "UTF-8") : v);
		}
		return sb.toString();
	}
	private static String key(String prefix) {
		try {
			String path = CommonUtils.getCredentialPath();
			java.util.Properties p = new java.util.Properties();
			try (InputStream in = new java.io.FileInputStream(path)) {
				p.load(in);
			}
			// With a prefix the key is read from "prefix.key" and falls back to plain "key"; a
			// null prefix reads "key" directly.
			String k = p.getProperty(prefix == null ? "key" : prefix + ".key", p.getProperty("key"));
			return k == null ? "" : k;
		} catch (Exception e) {
			return "";
		}
	}
}
