/* Stand-in for org.granite.hash.FNV164Hash: the FNV-1 64-bit hash of a string's UTF-8 bytes. */
package org.granite.hash;

import java.nio.charset.Charset;

public class FNV164Hash {
	private static final long OFFSET_BASIS = 0xcbf29ce484222325L;
	private static final long PRIME = 0x100000001b3L;

	public long hash(String value) {
		long h = OFFSET_BASIS;
		for (byte b : value.getBytes(Charset.forName("UTF-8"))) {
			h *= PRIME;
			h ^= (b & 0xff);
		}
		return h;
	}
}
