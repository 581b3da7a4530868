/* Stand-in for nc.bs.logging.Logger: static logging with a per-thread module name and MDC. */
package nc.bs.logging;

import java.util.HashMap;
import java.util.Map;

public class Logger {
	private static final ThreadLocal<String> MODULE = new ThreadLocal<String>();
	private static final ThreadLocal<Map<String, String>> MDC = new ThreadLocal<Map<String, String>>();
	private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("nc");

	public static void init(String module) {
		MODULE.set(module);
	}

	public static void reset() {
		MODULE.remove();
		MDC.remove();
	}

	public static void putMDC(String key, String value) {
		Map<String, String> m = MDC.get();
		if (m == null) {
			m = new HashMap<String, String>();
			MDC.set(m);
		}
		m.put(key, value);
	}

	private static String prefix() {
		String m = MODULE.get();
		Map<String, String> mdc = MDC.get();
		return (m == null ? "" : "[" + m + "] ") + (mdc == null ? "" : mdc + " ");
	}

	public static void debug(Object msg) {
		LOG.fine(prefix() + msg);
	}

	public static void info(Object msg) {
		LOG.info(prefix() + msg);
	}

	public static void warn(Object msg) {
		LOG.warning(prefix() + msg);
	}

	public static void error(Object msg) {
		LOG.severe(prefix() + msg);
	}

	public static void error(Object msg, Throwable t) {
		LOG.log(java.util.logging.Level.SEVERE, prefix() + msg, t);
	}
}
