/*
 * Returns the FNV164Hash value of a string as decimal text, or null for null input.
 */
package com.galnovex.uap.ump.util;

import org.granite.hash.FNV164Hash;

public final class HashIdUtil {
	
	public static String hashStr(String oriStr) {
		if (oriStr == null) return null;
		return new FNV164Hash().hash(oriStr) + "";
	}

}
