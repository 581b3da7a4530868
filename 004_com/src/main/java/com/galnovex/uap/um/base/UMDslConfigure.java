/*
 * Holds page-building parameters as a string-keyed map of loose values, with an int reader for
 * them.
 */
package com.galnovex.uap.um.base;

import java.util.HashMap;

/**
 * 生成页面的构建参数（如列表项位置position）
 */
public class UMDslConfigure {
	private final HashMap<String, Object> mValues = new HashMap<String, Object>();

	public void put(String key, Object value) {
		mValues.put(key, value);
	}

	public Object get(String key) {
		return mValues.get(key);
	}

	/**
	 * Numbers are truncated (3.9 gives 3) and text is parsed ("12" gives 12); a missing or
	 * unparsable value such as "abc" gives defValue.
	 */
	public int getInt(String key, int defValue) {
		Object v = mValues.get(key);
		if (v instanceof Number)
			return ((Number) v).intValue();
		if (v != null) {
			try {
				return Integer.parseInt(v.toString());
			} catch (NumberFormatException ignore) {
			}
		}
		return defValue;
	}
}
