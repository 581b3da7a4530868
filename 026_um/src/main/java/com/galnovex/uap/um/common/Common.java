/*
 * Small process-wide helpers: an empty-string test and a shared counter that hands out ids in a
 * bounded range.
 */
package com.galnovex.uap.um.common;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * UM 公共方法
 */
public class Common {

	private static final AtomicInteger ID_SEQUENCE = new AtomicInteger(0);

	public static boolean isEmpty(String value) {
		return (value == null || value.length() == 0);
	}

	/**
	 * 生成进程内唯一的正整数id（在0xFFFF内循环，可用作Android的requestCode）
	 */
	public static int genericId() {
		// Masking the sign bit keeps the value non-negative after the counter wraps, so results
		// run from 1 to 65535; e.g. count 65535 gives 0 + 1 = 1.
		return (ID_SEQUENCE.incrementAndGet() & 0x7FFFFFFF) % 0xFFFF + 1;
	}
}
