/*
 * Loads config.properties from the loginFile directory once, when the class is first used, and
 * serves its values through getProperties. The constants name the keys that callers look up. If
 * the directory or the file is missing, the table stays empty and every lookup returns null.
 */
package cn.mivovik.im.client.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReadPorperty {
	
	public static final String LOGINNUM = "loginNum";
	public static final String LOGIN_START_INDEX = "loginStartIndex";
	public static final String SEND_START_INDEX = "sendStartIndex";
	public static final String SEND_END_INDEX = "sendEndIndex";
	public static final String RECEIVE_START_INDEX = "receiveStartIndex";
	public static final String RECEIVE_END_INDEX = "receiveEndIndex";
	public static final String IP = "ip";
	public static final String BOTH_IDLE = "bothIdle";
	public static final String THREAD_COUNT = "threadCount";
	public static final String PERSON_NUM_SEC = "personNumSec";
	public static final String SLEEP_SEC = "sleepSec";
	public static final String UDP_OR_TCP = "udp_tcp";
	public static final String MSG_SEND_TIME = "msgSendTime";
	public static final String MSG_SEND_INTERVAL_TIME = "msgSendIntervalTime";
	
	/**
	 * Shared by all callers. Only the static block fills it, and it is never reloaded.
	 */
	private static Properties prop;
	
	private final static File patch = new File("loginFile");
	
	private static Logger log = Logger.getLogger(ReadPorperty.class.getName());
	
	static {
		prop = new Properties();
		InputStream is = null;
		// listFiles returns null when loginFile is not a directory or cannot be listed; the else
		// branch reports that case.
		File[] files = patch.listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if ("config.properties".equals(name)) {
					try {
						is = new FileInputStream(file);
						// Load errors are printed and swallowed, so class initialisation still
						// completes.
						prop.load(is);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} else {
			if (log.isLoggable(Level.WARNING))
				log.log(Level.WARNING, "属性文件不存在！");
		}
	}
	
	public static String getProperties(String key) {
		return prop.getProperty(key);
	}

}
