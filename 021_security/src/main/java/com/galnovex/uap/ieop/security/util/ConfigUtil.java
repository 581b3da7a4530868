/*
 * Looks up client settings by key: a JVM system property of the same name wins, and otherwise the
 * value comes from /authrbac.properties on the classpath, read once and kept in a shared static
 * table.
 */
package com.galnovex.uap.ieop.security.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * 客户端配置：先取同名系统属性，否则取类路径 /authrbac.properties 中的值。
 */
public class ConfigUtil {

	private static final String CONFIG_FILE = "/authrbac.properties";

	private static Properties properties;

	public static String getProperties(String key) {
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		return load().getProperty(key);
	}

	/**
	 * Synchronized so that callers racing on first use read the file only once. A missing file
	 * gives an empty table, so every key not set as a system property is null. A read error throws
	 * and leaves the table unset, so the next call tries again.
	 */
	private static synchronized Properties load() {
		if (properties == null) {
			Properties p = new Properties();
			try (InputStream in = ConfigUtil.class.getResourceAsStream(CONFIG_FILE)) {
				if (in != null) {
					p.load(in);
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
			}
			properties = p;
		}
		return properties;
	}
}
