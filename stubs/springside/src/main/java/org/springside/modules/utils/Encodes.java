/*
 * Stand-in for springside 4 core org.springside.modules.utils.Encodes (not served by any registry): hex coding.
 */
package org.springside.modules.utils;

public class Encodes {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String encodeHex(byte[] input) {
		char[] out = new char[input.length * 2];
		for (int i = 0; i < input.length; i++) {
			out[2 * i] = HEX[(input[i] >> 4) & 0xf];
			out[2 * i + 1] = HEX[input[i] & 0xf];
		}
		return new String(out);
	}

	public static byte[] decodeHex(String input) {
		if (input.length() % 2 != 0) {
			throw new IllegalArgumentException("Odd number of hex characters");
		}
		byte[] out = new byte[input.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(input.charAt(2 * i), 16);
			int lo = Character.digit(input.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("Illegal hex character in " + input);
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
