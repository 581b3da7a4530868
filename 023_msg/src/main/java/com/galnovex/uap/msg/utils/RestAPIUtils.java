/*
 * Encodes the query part of a URL by name and value and leaves the path untouched.
 */
package com.galnovex.uap.msg.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * REST 地址工具
 */
public class RestAPIUtils {

	/**
	 * 对地址中查询参数的名称和值进行 URL 编码，路径部分不变
	 */
	public static String encode(String url, String charset) {
		int q = url.indexOf('?');
		if (q < 0) {
			// A URL without '?' comes back unchanged.
			return url;
		}
		StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
		// Empty pieces at the end are dropped by split, so "x?a=1&" comes back as "x?a=1".
		String[] pairs = url.substring(q + 1).split("&");
		try {
			for (int i = 0; i < pairs.length; i++) {
				// Splits at the first '=' only, so "x?a=b=c" gives "x?a=b%3Dc". A piece without
				// '=' is encoded whole, and already-encoded text is encoded again, so "%20"
				// becomes "%2520".
				int eq = pairs[i].indexOf('=');
				if (i > 0) {
					sb.append('&');
				}
				if (eq < 0) {
					sb.append(URLEncoder.encode(pairs[i], charset));
				} else {
					sb.append(URLEncoder.encode(pairs[i].substring(0, eq), charset)).append('=')
							.append(URLEncoder.encode(pairs[i].substring(eq + 1), charset));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name becomes an unchecked IllegalArgumentException.
			throw new IllegalArgumentException("不支持的字符集" + charset, e);
		}
		return sb.toString();
	}

}
