package com.galnovex.uap.wb.utils;

/** String checks of the workbench. */
public class WBStringUtil {
	public static boolean isInteger(String s) {
		return s != null && s.matches("^-?\\d+$");
	}
}
