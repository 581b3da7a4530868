package com.galnovex.uap.wb.utils;

/** Phone/e-mail checks of the account-help pages. */
public class Validate {
	public static boolean isEmail(String s) { return IValidationConst.isEmailMatches(s); }
	public static boolean isMobile(String s) { return IValidationConst.isMobileMatches(s); }
}
