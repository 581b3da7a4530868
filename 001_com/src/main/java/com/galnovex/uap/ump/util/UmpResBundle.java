/*
 * Singleton that forwards to the current system's resource bundle. The bundle is fetched from
 * UmpMultiSysFactory on every call, so this class caches nothing.
 */
package com.galnovex.uap.ump.util;

import com.galnovex.uap.ump.mvc.common.UmpMultiSysFactory;

/**
 * 多语资源，取当前系统的资源包
 */
public class UmpResBundle {
	private static final UmpResBundle INSTANCE = new UmpResBundle();

	public static UmpResBundle getInstance() {
		return INSTANCE;
	}

	private IUmpResourceBundle bundle() {
		return UmpMultiSysFactory.getMultiSysFactory().getResourceBundle();
	}

	public String getStrByID(String productCode, String resId) {
		return bundle().getStrById(productCode, resId);
	}

	public String getString(String productCode, String defaultValue, String resId) {
		return bundle().getString(productCode, defaultValue, resId);
	}
}
