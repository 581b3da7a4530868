/*
 * Collects the classes registered under a key in every META-INF/ump/classscan.properties visible
 * to the context class loader, or to this class's loader if there is none. Names are
 * comma-separated, and the result keeps discovery order without duplicates. A class that fails to
 * load is logged and skipped; any other failure is logged and ends the scan with what was gathered
 * so far.
 */
package com.galnovex.uap.ump.util;

import com.galnovex.uap.ump.log.UmpLogger;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/**
 * 按扫描键取登记的类：类路径上所有 META-INF/ump/classscan.properties 中
 * 键=类名（逗号分隔）合并；找不到的类记日志后跳过
 */
public class ClassScan {
	public static final String REGISTRY = "META-INF/ump/classscan.properties";

	public static Set<Class<?>> getClasses(String key) {
		Set<Class<?>> result = new LinkedHashSet<Class<?>>();
		try {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl == null) {
				cl = ClassScan.class.getClassLoader();
			}
			// getResources returns one URL for each jar or directory holding the file, so each
			// module can contribute its own entries for the same key.
			Enumeration<URL> urls = cl.getResources(REGISTRY);
			while (urls.hasMoreElements()) {
				Properties p = new Properties();
				InputStream in = urls.nextElement().openStream();
				try {
					p.load(in);
				} finally {
					in.close();
				}
				String names = p.getProperty(key);
				if (names == null) {
					continue;
				}
				for (String n : names.split(",")) {
					// Empty items, such as those from "a,,b" or a trailing comma, are skipped.
					if (n.trim().length() == 0) {
						continue;
					}
					try {
						result.add(UmpClassUtil.forName(n.trim()));
					} catch (RuntimeException e) {
						UmpLogger.error("ClassScan: " + e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			UmpLogger.error("ClassScan failed: " + e.getMessage(), e);
		}
		return result;
	}
}
