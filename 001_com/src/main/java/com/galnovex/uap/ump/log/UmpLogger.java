/*
 * Static facade over one shared platform Log named "uapweb"; each method forwards to it, and the
 * level starts at INFO.
 */
package com.galnovex.uap.ump.log;

import nc.bs.logging.Level;
import nc.bs.logging.Log;

public class UmpLogger {
	public static final String UMP_LOGGER_NAME = "uapweb";
	private static Log umpLogger = Log.getInstance(UMP_LOGGER_NAME);

	static {
		// Runs once at class load, after the field initializer creates the logger; getUmplogger
		// callers can still change it.
		umpLogger.setLevel(Level.INFO);
	}

	public static void info(String msg) {
		umpLogger.info(msg);
	}

	public static void debug(String msg) {
		umpLogger.debug(msg);
	}

	public static Log getUmplogger() {
		return umpLogger;
	}

	public static void error(String msg, Throwable t) {
		umpLogger.error(msg, t);
	}

	public static void error(String msg) {
		umpLogger.error(msg);
	}

	/**
	 * Logs the throwable's own message as text; a null argument throws NullPointerException.
	 */
	public static void error(Throwable e) {
		umpLogger.error(e.getMessage(), e);
	}

	public static boolean isDebugEnabled() {
		return umpLogger.isDebugEnabled();
	}

	public static boolean isInfoEnabled() {
		return umpLogger.isInfoEnabled();
	}

	public static void warn(String msg) {
		umpLogger.warn(msg);
	}

	public static boolean isWarnEnabled() {
		return umpLogger.isWarnEnabled();
	}

	public static boolean isErrorEnabled() {
		return umpLogger.isErrorEnabled();
	}
	
}
