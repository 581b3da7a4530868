/*
 * Returns true as soon as any of eight fixed su paths exists as a file, otherwise false.
 */
package com.galnovex.uap.um.runtime;

import java.io.File;

/**
 * 设备是否已root：系统常见位置存在su
 */
public class RootManager {
	private static final String[] PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
			"/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su" };

	public static boolean isRooted() {
		for (String p : PATHS) {
			if (new File(p).exists())
				return true;
		}
		return false;
	}
}
