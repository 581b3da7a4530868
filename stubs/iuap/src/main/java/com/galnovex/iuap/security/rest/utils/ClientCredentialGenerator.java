/*
 * Stand-in for the platform's client credential loader (com.galnovex.iuap.security.rest, not served by any registry):
 * reads a properties file (appId, key, expiredTs) from a file path, or from the class path with "classpath:";
 * each path is read once.
 */
package com.galnovex.iuap.security.rest.utils;

import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class ClientCredentialGenerator {

	private static final Map<String, Credential> loaded = new ConcurrentHashMap<String, Credential>();

	public static Credential loadCredential(String path) throws UAPSecurityException {
		if (path == null || path.trim().isEmpty()) {
			throw new UAPSecurityException("no credential file path");
		}
		Credential c = loaded.get(path);
		if (c != null) {
			return c;
		}
		Properties p = new Properties();
		try (InputStream in = path.startsWith("classpath:")
				? Thread.currentThread().getContextClassLoader().getResourceAsStream(path.substring(10).replaceFirst("^/", ""))
				: new FileInputStream(path)) {
			if (in == null) {
				throw new IOException("not found");
			}
			p.load(in);
		} catch (IOException e) {
			throw new UAPSecurityException("credential file " + path + " cannot be read: " + e.getMessage(), e);
		}
		c = new Credential(p.getProperty("appId"), p.getProperty("key"), p.getProperty("expiredTs"));
		loaded.put(path, c);
		return c;
	}
}
