/*
 * Pads 0 to 9 to two digits (7 gives "07"). Negative numbers and numbers of 10 or more are
 * returned as plain text.
 */
package com.galnovex.uap.um.util;

/**
 * 数字补零为两位
 */
public class NumberFormatUtil {
	public static String format(int value) {
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}
}
