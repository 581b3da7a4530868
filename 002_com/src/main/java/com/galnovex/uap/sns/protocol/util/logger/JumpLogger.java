package com.galnovex.uap.sns.protocol.util.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger of the protocol library (java.util.logging, so the library needs no logging binding).
 */
public class JumpLogger {
	private final Logger logger = Logger.getLogger("jump");

	public void warn(String message) {
		logger.warning(message);
	}

	public void error(String message, Throwable t) {
		logger.log(Level.SEVERE, message, t);
	}
}
