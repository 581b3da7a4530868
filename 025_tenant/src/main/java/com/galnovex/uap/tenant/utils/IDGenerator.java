/*
 * Generates primary keys as random version-4 UUID strings of 36 characters.
 */
package com.galnovex.uap.tenant.utils;

import java.util.UUID;

/**
 * 主键生成器
 */
public final class IDGenerator {

	/**
	 * 创建主键，随机UUID
	 *
	 * @return UID
	 */
	public static String generate() {

		return UUID.randomUUID().toString();
	}
}
