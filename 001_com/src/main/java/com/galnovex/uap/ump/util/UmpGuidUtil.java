/*
 * Returns a new time-based UUID from UUIDGenerator as its string form.
 */
package com.galnovex.uap.ump.util;

public class UmpGuidUtil {

	public static String generate() {
		return UUIDGenerator.getInstance().generateTimeBasedUUID().toString();
	}

}
