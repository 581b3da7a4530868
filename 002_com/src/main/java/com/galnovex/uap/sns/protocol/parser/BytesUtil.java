package com.galnovex.uap.sns.protocol.parser;

/**
 * Byte helpers of the packet header. Integers are written big-endian (most significant byte
 * first) on both ends.
 */
public class BytesUtil {

	/**
	 * Copies src into target from index from to index to (both inclusive), as far as src reaches.
	 */
	public static void fillBytesWithArray(byte[] target, int from, int to, byte[] src) {
		for (int i = from, j = 0; i <= to && j < src.length; i++, j++) {
			target[i] = src[j];
		}
	}

	public static byte[] intTobyteArray(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static int bytesArrayToInt(byte[] bytes, int offset) {
		return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16) | ((bytes[offset + 2] & 0xff) << 8)
				| (bytes[offset + 3] & 0xff);
	}

	public static byte[] arraycat(byte[] a, byte[] b) {
		if (a == null) {
			return b == null ? new byte[0] : b.clone();
		}
		if (b == null) {
			return a.clone();
		}
		byte[] ret = new byte[a.length + b.length];
		System.arraycopy(a, 0, ret, 0, a.length);
		System.arraycopy(b, 0, ret, a.length, b.length);
		return ret;
	}

	/**
	 * True when the first length bytes of a and b are equal.
	 */
	public static boolean arrayPartEquals(byte[] a, byte[] b, int length) {
		if (a == null || b == null || a.length < length || b.length < length) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}
}
