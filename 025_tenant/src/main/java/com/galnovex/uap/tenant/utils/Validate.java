/*
 * Checks strings against three regular expressions compiled once. Each check answers false for
 * null and otherwise needs the whole string to match.
 */
package com.galnovex.uap.tenant.utils;

import java.util.regex.Pattern;

/**
 * Formats of e-mail addresses, mobile numbers and user codes.
 */
public class Validate {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * Four to eighteen letters, digits or underscores; the lookahead refuses a code made only of
	 * digits, so "1234" fails and "a123" passes.
	 */
	private static final Pattern USERNAME = Pattern.compile("^(?!\\d+$)[\\da-zA-Z_]{4,18}$");

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}

	public static boolean isUsername(String s) {
		return s != null && USERNAME.matcher(s).matches();
	}
}
