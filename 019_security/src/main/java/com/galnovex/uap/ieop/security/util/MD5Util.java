/*
 * Computes the MD5 digest of a string's UTF-8 bytes and writes it as 32 lowercase hex digits; a
 * null input throws NullPointerException.
 */
package com.galnovex.uap.ieop.security.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，输出 32 位小写十六进制串。
 */
public class MD5Util {

	public static String md5Encode(String input) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask undoes sign extension, so byte -1 becomes 255 ("ff"); a value under 16,
				// such as 10, gets padded to "0a".
				int v = b & 0xff;
				if (v < 16) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
