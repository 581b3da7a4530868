/*
 * Looks a setting up by key, first in the platform properties. When those give null, it reads
 * /application.properties on the classpath, and a JVM system property with the same key wins over
 * the file.
 */
package com.galnovex.uap.wb.utils;

import com.galnovex.iuap.utils.PropertyUtil;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Workbench settings: customer settings come from the platform properties, local ones from /application.properties. */
public class PropertiesUtil {
	public static String getCustomerProperty(String key) throws IOException {
		String v = PropertyUtil.getPropertyByKey(key);
		return v != null ? v : getLocalProperty(key);
	}
	public static String getLocalProperty(String key) throws IOException {
		Properties p = new Properties();
		// The file is read again on every call. A missing resource leaves the properties empty, so
		// the result is then the system property or null.
		try (InputStream in = PropertiesUtil.class.getResourceAsStream("/application.properties")) {
			if (in != null) p.load(in);
		}
		return System.getProperty(key, p.getProperty(key));
	}
}
