/*
 * Returns the same digest as MD5Util.md5Encode under another method name.
 */
package com.galnovex.uap.ieop.security.util;

/**
 * MD5 摘要（32 位小写十六进制），另一种调用名。
 */
public class MD5Util0 {

	public static String string2MD5(String input) {
		return MD5Util.md5Encode(input);
	}
}
