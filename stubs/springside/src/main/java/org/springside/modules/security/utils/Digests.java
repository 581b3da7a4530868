/*
 * Stand-in for springside 4 core org.springside.modules.security.utils.Digests (not served by any registry):
 * salted, iterated SHA-1 and random salts.
 */
package org.springside.modules.security.utils;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class Digests {

	private static final String SHA1 = "SHA-1";
	private static final SecureRandom random = new SecureRandom();

	public static byte[] sha1(byte[] input) {
		return digest(input, SHA1, null, 1);
	}

	public static byte[] sha1(byte[] input, byte[] salt) {
		return digest(input, SHA1, salt, 1);
	}

	/** SHA-1 of salt+input, then re-hashed (iterations - 1) times. */
	public static byte[] sha1(byte[] input, byte[] salt, int iterations) {
		return digest(input, SHA1, salt, iterations);
	}

	private static byte[] digest(byte[] input, String algorithm, byte[] salt, int iterations) {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			if (salt != null) {
				digest.update(salt);
			}
			byte[] result = digest.digest(input);
			for (int i = 1; i < iterations; i++) {
				digest.reset();
				result = digest.digest(result);
			}
			return result;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Random salt of numBytes bytes. */
	public static byte[] generateSalt(int numBytes) {
		if (numBytes <= 0) {
			throw new IllegalArgumentException("numBytes argument must be a positive integer (1 or larger)");
		}
		byte[] bytes = new byte[numBytes];
		random.nextBytes(bytes);
		return bytes;
	}
}
