package com.galnovex.uap.tenant.utils;

/**
 * Short codes for long links: six base-62 characters from the MD5 of the link (the caller keeps code → link).
 */
public class UrlUtils {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	public static String getShortUrl(String longUrl) {
		String md5 = DigesterUtil.encode("MD5", longUrl + System.nanoTime());
		long v = Long.parseLong(md5.substring(0, 12), 16);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			s.append(CHARS.charAt((int) (v % 62)));
			v /= 62;
		}
		return s.toString();
	}
}
