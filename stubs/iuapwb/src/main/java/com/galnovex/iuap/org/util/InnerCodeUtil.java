package com.galnovex.iuap.org.util;

import java.util.concurrent.ThreadLocalRandom;

/** Stand-in for the platform's inner-code generator: a 6-character code segment. */
public class InnerCodeUtil {
	private static final char[] CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	public static String getInnerCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++) sb.append(CHARS[ThreadLocalRandom.current().nextInt(CHARS.length)]);
		return sb.toString();
	}
}
