/* Stand-in for nc.bs.logging.Log: a named logger over java.util.logging. */
package nc.bs.logging;

import java.util.logging.Logger;

public class Log {
	private final Logger logger;
	private Level level = Level.INFO;

	private Log(String name) {
		logger = Logger.getLogger(name);
	}

	public static Log getInstance(String name) {
		return new Log(name);
	}

	public static Log getInstance(Class<?> c) {
		return new Log(c.getName());
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public boolean isDebugEnabled() {
		return level.compareTo(Level.DEBUG) <= 0;
	}

	public boolean isInfoEnabled() {
		return level.compareTo(Level.INFO) <= 0;
	}

	public boolean isWarnEnabled() {
		return level.compareTo(Level.WARN) <= 0;
	}

	public boolean isErrorEnabled() {
		return true;
	}

	public void debug(Object msg) {
		if (isDebugEnabled()) {
			logger.fine(String.valueOf(msg));
		}
	}

	public void info(Object msg) {
		if (isInfoEnabled()) {
			logger.info(String.valueOf(msg));
		}
	}

	public void warn(Object msg) {
		if (isWarnEnabled()) {
			logger.warning(String.valueOf(msg));
		}
	}

	public void error(Object msg) {
		logger.severe(String.valueOf(msg));
	}

	public void error(Object msg, Throwable t) {
		logger.log(java.util.logging.Level.SEVERE, String.valueOf(msg), t);
	}
}
