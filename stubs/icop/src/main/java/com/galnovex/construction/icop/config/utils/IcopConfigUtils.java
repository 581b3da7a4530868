/*
 * Stand-in for the icop config-server client com.galnovex.construction.icop.config.utils.IcopConfigUtils (not served
 * by any registry): reads the settings (Java properties) from the config server at the setting icop.config.url;
 * without one, or when it cannot be read, it fails and callers fall back to local settings.
 */
package com.galnovex.construction.icop.config.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

public class IcopConfigUtils {

	public static Properties getFromServer() throws IOException {
		String url = System.getProperty("icop.config.url");
		if (url == null || url.trim().isEmpty()) {
			throw new IOException("no config server (icop.config.url)");
		}
		Properties p = new Properties();
		try (InputStream in = new URL(url).openStream()) {
			p.load(new InputStreamReader(in, "UTF-8"));
		}
		return p;
	}
}
