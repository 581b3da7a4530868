/*
 * Formats a date as local-time text "yyyy-MM-dd HH:mm:ss" and passes null through as null.
 */
package com.galnovex.uap.wb.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Date text of the workbench. */
public class DateUtils {
	public static String shareDateFormat(Date date) {
		// A new SimpleDateFormat on each call means concurrent callers never share one, since that
		// class is not thread-safe.
		return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
