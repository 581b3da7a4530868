/*
 * Splits a protocol string into parts at each literal occurrence of a separator using indexOf, and
 * joins parts back together with that separator.
 */
package com.galnovex.uap.util;

import java.util.ArrayList;
import java.util.List;

/**
 * UFS协议串的拆分与拼接（分隔符按字面处理，如 "||"、"$"）
 */
public class UFSUtil {

	public static String[] split(String s, String separator) {
		if (s == null || s.length() == 0) {
			return new String[0];
		}
		List<String> parts = new ArrayList<String>();
		int from = 0;
		int at;
		while ((at = s.indexOf(separator, from)) >= 0) {
			parts.add(s.substring(from, at));
			from = at + separator.length();
		}
		// The tail is always added, so "a||" split on "||" gives ["a", ""].
		parts.add(s.substring(from));
		return parts.toArray(new String[parts.size()]);
	}

	public static String join(String[] values, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}
}
