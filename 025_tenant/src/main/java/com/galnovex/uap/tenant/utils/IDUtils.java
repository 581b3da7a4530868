package com.galnovex.uap.tenant.utils;

import java.util.UUID;

/**
 * Short ids: eight characters, a lower-case letter first (tenant codes must start with one).
 */
public class IDUtils {

	public static String get8UUID() {
		String hex = UUID.randomUUID().toString().replace("-", "");
		return (char) ('a' + Character.digit(hex.charAt(0), 16) % 26) + hex.substring(1, 8);
	}
}
