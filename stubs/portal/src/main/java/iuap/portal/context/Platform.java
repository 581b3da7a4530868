package iuap.portal.context;

import javax.servlet.http.HttpServletRequest;

/** Stand-in for the portal platform's runtime: context path and system properties (from system properties). */
public class Platform {
	private static final Platform INSTANCE = new Platform();
	public static Platform get() { return INSTANCE; }
	public static String getCtx() { return getCtxPath(); }
	public static String getCtxPath() {
		HttpServletRequest r = ViewProcessContext.getRequest();
		return r == null ? "" : r.getContextPath();
	}
	public String getSystemProperty(String key) {
		return System.getProperty(key, "");
	}
}
