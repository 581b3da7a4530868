/*
 * Names of cookies for guest language, company code and name, login date, account, user,
 * invocation key, language, theme and maximized window, plus MAX_AGE, which is 604,800,000: one
 * week in milliseconds.
 */
package com.galnovex.uap.ump.common;

public interface CookieConstant {

	  public static String GUEST_LANGUAGE_ID = "GUEST_LANGUAGE_ID";

	  // 一周，毫秒
	  public static int MAX_AGE = 7 * 24 * 60 * 60 * 1000;

	  public static String CORP_CODE = "CORP_CODE";
	  public static String LOGIN_DATE = "LOGIN_DATE";
	  public static String CORP_NAME = "CORP_NAME";
	  public static String ACCOUNT_CODE = "AC_K";

	  public static String USER_CODE = "UC_K";

	  public static String INVOCATION_KEY = "INVOCATION_KEY";
	  public static String LANG_CODE = "LA_K";
	  
	  public final static String THEME_CODE="TH_K";

	  public static String MAX_WIN = "MW_K";

	}
