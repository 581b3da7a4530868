/*
 * Holds the script debug flag, which is false and has no setter here.
 */
package com.galnovex.uap.um.core;

/**
 * JS调试开关：开时Container经$router.debug执行并把脚本记入DebugMgr
 */
public class UMPDebugClient {
	private static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}
}
