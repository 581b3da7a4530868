/*
 * Stand-in for the platform's uap.web.utils.PropertyUtil (not served by any registry): a setting is the system
 * property of that name, else the value in classpath application.properties.
 */
package uap.web.utils;

import java.io.InputStream;
import java.util.Properties;

public class PropertyUtil {

	private static Properties props;

	private static synchronized Properties props() {
		if (props == null) {
			props = new Properties();
			try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("application.properties")) {
				if (in != null) {
					props.load(new java.io.InputStreamReader(in, "UTF-8"));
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
