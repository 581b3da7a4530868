/*
 * Reads message center SDK settings from two classpath files, each loaded once when the class
 * initializes. getPropertyByKey consults system properties before the external file, and
 * getInnerPropertyByKey reads only the bundled inner file.
 */
package com.galnovex.uap.msg.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息中心SDK配置读取：
 * <ul>
 * <li>外部配置（服务器地址、客户端证书路径 client.credential.path）：同名系统属性优先，其次为类路径下的 msgcenter.properties；</li>
 * <li>内部配置（各接口路径、签名算法 UAP.AUTH.ALG 及 UAP.KDF.PRF）：SDK 自带的 msgcenter-inner.properties。</li>
 * </ul>
 */
public class MsgPropertyUtil {

	private static Logger logger = LoggerFactory.getLogger(MsgPropertyUtil.class);

	private static final Properties external = load("msgcenter.properties");
	/**
	 * Both tables are filled in the static initializer, so a file added to the classpath later is
	 * not seen until the class is loaded again.
	 */
	private static final Properties inner = load("msgcenter-inner.properties");

	private static Properties load(String name) {
		Properties p = new Properties();
		InputStream in = MsgPropertyUtil.class.getClassLoader().getResourceAsStream(name);
		// A missing file only logs a warning and gives an empty table, so every lookup on it
		// returns null.
		if (in == null) {
			logger.warn("类路径下没有配置文件" + name);
			return p;
		}
		try {
			p.load(in);
		} catch (IOException e) {
			logger.error("读取配置文件" + name + "出错", e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// ignore
			}
		}
		return p;
	}

	public static String getPropertyByKey(String key) {
		String value = System.getProperty(key);
		// A system property with the same name overrides the external file, even when it is empty.
		return value != null ? value : external.getProperty(key);
	}

	public static String getInnerPropertyByKey(String key) {
		// Never consults system properties, so inner settings can only change through the bundled
		// file.
		return inner.getProperty(key);
	}

}
