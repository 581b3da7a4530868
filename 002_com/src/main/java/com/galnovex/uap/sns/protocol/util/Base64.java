package com.galnovex.uap.sns.protocol.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of the opcode bytes in stored-packet lists.
 */
public class Base64 {

	public static byte[] decode(String s) throws UnsupportedEncodingException {
		if (s == null) {
			throw new UnsupportedEncodingException("null base64 text");
		}
		try {
			return java.util.Base64.getDecoder().decode(s.trim());
		} catch (IllegalArgumentException e) {
			throw new UnsupportedEncodingException(e.getMessage());
		}
	}

	public static String encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
