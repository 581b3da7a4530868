package com.galnovex.uap.tenant.utils;

import java.security.SecureRandom;

/**
 * Six-digit verification codes for SMS and invitations.
 */
public class ProduceNumber {

	private static final SecureRandom RANDOM = new SecureRandom();

	public static String produce() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}
}
