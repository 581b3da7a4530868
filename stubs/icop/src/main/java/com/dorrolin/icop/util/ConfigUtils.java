/*
 * Stand-in for com.dorrolin.icop.util.ConfigUtils (icop platform, not served by any registry): a setting is the
 * system property of that name, else the value in classpath application.properties.
 */
package com.dorrolin.icop.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ConfigUtils {

	private static Properties props;

	private static synchronized Properties props() {
		if (props == null) {
			props = new Properties();
			try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("application.properties")) {
				if (in != null) {
					props.load(new InputStreamReader(in, "UTF-8"));
				}
			} catch (Exception e) {
				// no file: system properties only
			}
		}
		return props;
	}

	public static String getPropertyByKey(String key) {
		String v = System.getProperty(key);
		return v != null ? v : props().getProperty(key);
	}
}
