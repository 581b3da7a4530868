/*
 * Stand-in for the security-audit log sink com.cylerel.log.security.utils.SecurityLogUtil (not served by any
 * registry): records each log (the last 1000 are kept, see getLogs) and writes it to the application log.
 */
package com.cylerel.log.security.utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.cylerel.log.security.entities.SecurityLog;

public class SecurityLogUtil {

	private static final Logger logger = LoggerFactory.getLogger(SecurityLogUtil.class);
	private static final LinkedList<SecurityLog> logs = new LinkedList<SecurityLog>();

	public static void saveLog(SecurityLog log) {
		synchronized (logs) {
			logs.add(log);
			if (logs.size() > 1000) {
				logs.removeFirst();
			}
		}
		logger.info("{}", log);
	}

	public static List<SecurityLog> getLogs() {
		synchronized (logs) {
			return new ArrayList<SecurityLog>(logs);
		}
	}
}
