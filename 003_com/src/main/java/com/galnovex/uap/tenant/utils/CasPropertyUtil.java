package com.galnovex.uap.tenant.utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Settings of the CAS add-ons: a system property of that name, else the value in classpath cas.properties.
 */
public class CasPropertyUtil {

	private static Properties props;

	private static synchronized Properties props() {
		if (props == null) {
			props = new Properties();
			try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("cas.properties")) {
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

	/** The database dialect whose rules SQL values are escaped by (setting database.codec, default postgresql). */
	public static String getDataBaseCodec() {
		String codec = getPropertyByKey("database.codec");
		return codec == null ? "postgresql" : codec;
	}
}
