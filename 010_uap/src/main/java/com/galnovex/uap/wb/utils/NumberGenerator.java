/*
 * Produces six-digit numeric verification codes from one SecureRandom shared by all calls.
 */
package com.galnovex.uap.wb.utils;

import java.security.SecureRandom;

/** Random codes for SMS verification. */
public class NumberGenerator {
	private static final SecureRandom RANDOM = new SecureRandom();
	public static String generate6Random() {
		// nextInt(1000000) yields 0 to 999999 and %06d pads with leading zeros, so 42 becomes
		// "000042".
		return String.format("%06d", RANDOM.nextInt(1000000));
	}
}
