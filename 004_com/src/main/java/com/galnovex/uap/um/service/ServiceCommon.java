/*
 * Treats null and whitespace-only strings, such as two spaces, as empty.
 */
package com.galnovex.uap.um.service;

/**
 * 服务公用判断
 */
public class ServiceCommon {
	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}
}
