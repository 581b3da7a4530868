/*
 * Returns a new AMapLocProcessor bound to the given page on every call; nothing is cached.
 */
package com.galnovex.uap.um.location;

import com.galnovex.uap.um.core.UMActivity;

/**
 * 定位处理者的来源（高德定位）
 */
public class LocationFactory {
	public static LocationProcessor getProcessor(UMActivity activity) {
		return new AMapLocProcessor(activity);
	}
}
