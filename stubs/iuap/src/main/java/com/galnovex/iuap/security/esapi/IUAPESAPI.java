/*
 * Stand-in for the platform's ESAPI front (com.galnovex.iuap.security.esapi, not served by any registry): the
 * encoder's SQL escaping of a value for the named database (standard SQL: single quotes doubled; MySQL also
 * escapes backslashes).
 */
package com.galnovex.iuap.security.esapi;

public class IUAPESAPI {

	public static class Encoder {

		public String sqlEncode(String input, Object codec) {
			if (input == null) {
				return null;
			}
			String s = input.replace("'", "''");
			return codec != null && "mysql".equalsIgnoreCase(codec.toString()) ? s.replace("\\", "\\\\") : s;
		}
	}

	private static final Encoder ENCODER = new Encoder();

	public static Encoder encoder() {
		return ENCODER;
	}
}
