package com.galnovex.uap.wb.utils;

import java.util.regex.Pattern;

/** Format checks of the workbench's user and role fields. */
public class IValidationConst {
	public static final String CODE = "^[A-Za-z0-9_\\-@.]{1,50}$";
	public static final String EMAIL = "^[\\w.+\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+$";
	public static final String MOBILE = "^1\\d{10}$";
	public static final String ILLEGAL = ".*[<>'\";&%].*";
	public static boolean isCodeMatches(String s) { return s != null && Pattern.matches(CODE, s); }
	public static boolean isEmailMatches(String s) { return s != null && Pattern.matches(EMAIL, s); }
	public static boolean isMobileMatches(String s) { return s != null && Pattern.matches(MOBILE, s); }
	/** True when the text holds none of the illegal characters: the user validator fails a name when this is false. */
	public static boolean isIllegal(String s) { return s != null && !Pattern.matches(ILLEGAL, s); }
}
