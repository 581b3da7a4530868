/*
 * Parses date/time text and formats it. formatToData tries the caller's pattern first, then a
 * fixed list of common patterns. formatToString uses that parse and passes text through unchanged
 * when parsing fails.
 */
package com.galnovex.uap.um.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间文本的解析与格式化
 */
public class DateFormatUtil {
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"HH:mm:ss", "HH:mm" };

	/**
	 * 按format解析文本；不合format时依次试常见格式；都不合返回null
	 */
	public static Date formatToData(String value, String format) {
		if (value == null || value.trim().length() == 0)
			return null;
		value = value.trim();
		if (format != null && format.length() > 0) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(format);
				// Strict parsing rejects out-of-range fields instead of rolling them over.
				f.setLenient(false);
				return f.parse(value);
			} catch (ParseException ignore) {
			}
		}
		for (String p : PATTERNS) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(p);
				f.setLenient(false);
				// A fallback pattern is tried only when its length equals the text's length. For
				// example, a 16-character value can only match "yyyy-MM-dd HH:mm".
				if (value.length() == p.length())
					return f.parse(value);
			} catch (ParseException ignore) {
			}
		}
		return null;
	}

	/**
	 * 把日期时间文本改写成format；不能解析时原样返回
	 */
	public static String formatToString(String value, String format) {
		Date d = formatToData(value, null);
		if (d == null)
			return value == null ? "" : value;
		return new SimpleDateFormat(format).format(d);
	}

	public static String formatToString(Date value, String format) {
		return new SimpleDateFormat(format).format(value);
	}
}
