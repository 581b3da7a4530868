/*
 * Scans the pattern once, left to right, replacing each {n} with the text of argument n. Braces
 * that do not hold a valid, in-range index are copied unchanged.
 */
package com.galnovex.uap.um.common;

/**
 * 字符串格式化：{0},{1}... 依次替换为参数的 String.valueOf 值。
 * 不使用 MessageFormat：单引号原样保留，数字不加千分位。
 */
public class StringFormat {

	public static String format(String pattern, Object... args) {
		if (pattern == null) {
			return null;
		}
		// A null array, as from format(p, (Object[]) null), counts as one null argument, so {0}
		// becomes "null".
		if (args == null) {
			args = new Object[] { null };
		}
		StringBuilder buff = new StringBuilder(pattern.length() + 16);
		int length = pattern.length();
		for (int i = 0; i < length; i++) {
			char c = pattern.charAt(i);
			if (c == '{') {
				int end = pattern.indexOf('}', i + 1);
				// This check skips "{}" and an unclosed brace, since indexOf returns -1 for the
				// latter.
				if (end > i + 1) {
					String key = pattern.substring(i + 1, end);
					if (isIndex(key)) {
						int index = Integer.parseInt(key);
						if (index < args.length) {
							buff.append(String.valueOf(args[index]));
							// Jumping to '}' lets the loop's i++ resume just past the placeholder.
							i = end;
							continue;
						}
					}
				}
			}
			buff.append(c);
		}
		return buff.toString();
	}

	private static boolean isIndex(String key) {
		// Allowing at most four digits keeps parseInt far from int overflow.
		if (key.length() == 0 || key.length() > 4) {
			return false;
		}
		for (int i = 0; i < key.length(); i++) {
			if (!Character.isDigit(key.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
