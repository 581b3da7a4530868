/*
 * Hashes a text's UTF-8 bytes with the named MessageDigest algorithm and returns the digest as
 * lowercase hex.
 */
package com.galnovex.uap.tenant.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digest of a text (e.g. "MD5").
 */
public class DigesterUtil {

	public static String encode(String algorithm, String text) {
		try {
			byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder s = new StringBuilder();
			for (byte b : d) {
				// Each byte becomes two hex digits. A negative byte is formatted as unsigned, so
				// -1 gives "ff".
				s.append(String.format("%02x", b));
			}
			return s.toString();
		} catch (NoSuchAlgorithmException e) {
			// An unknown algorithm name is rethrown as an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}
}
