/*
 * Stand-in for the platform's com.galnovex.iuap.utils.PropertyUtil (not served by any registry): a setting is the
 * system property of that name, else the value in classpath application.properties.
 */
package com.galnovex.iuap.utils;

public class PropertyUtil {

	public static String getPropertyByKey(String key) {
		return uap.web.utils.PropertyUtil.getPropertyByKey(key);
	}
}
