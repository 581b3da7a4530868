/*
 * Stand-in for the platform's com.galnovex.iuap.context.InvocationInfoProxy (not served by any registry):
 * the invocation context (tenant, system, user, token, ...) of the current thread.
 */
package com.galnovex.iuap.context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class InvocationInfoProxy {

	private static final ThreadLocal<Map<String, String>> summary = new ThreadLocal<Map<String, String>>() {
		@Override
		protected Map<String, String> initialValue() {
			return new LinkedHashMap<String, String>();
		}
	};

	private static final ThreadLocal<Map<Object, Object>> extend = new ThreadLocal<Map<Object, Object>>() {
		@Override
		protected Map<Object, Object> initialValue() {
			return new HashMap<Object, Object>();
		}
	};

	/** Clears the context of the current thread. */
	public static void reset() {
		summary.remove();
		extend.remove();
	}

	private static String get(String key) {
		return summary.get().get(key);
	}

	private static String put(String key, String value) {
		if (value == null) {
			return summary.get().remove(key);
		}
		return summary.get().put(key, value);
	}

	/** All context entries (the named ones and the parameters) of the current thread. */
	public static Iterator<Entry<String, String>> getSummry() {
		return summary.get().entrySet().iterator();
	}

	public static String getParameter(String name) {
		return get(name);
	}

	/** Sets a parameter and returns its previous value. */
	public static String setParameter(String name, String value) {
		return put(name, value);
	}

	public static Object getExtendAttribute(Object key) {
		return extend.get().get(key);
	}

	public static void setExtendAttribute(Object key, Object value) {
		extend.get().put(key, value);
	}

	public static String getSysid() { return get("sysid"); }
	public static void setSysid(String v) { put("sysid", v); }
	public static String getTenantid() { return get("tenantid"); }
	public static void setTenantid(String v) { put("tenantid", v); }
	public static String getUserid() { return get("userid"); }
	public static void setUserid(String v) { put("userid", v); }
	public static void setUsername(String v) { put("username", v); }
	public static String getToken() { return get("token"); }
	public static void setToken(String v) { put("token", v); }
	public static String getCallid() { return get("callid"); }
	public static void setCallid(String v) { put("callid", v); }
	public static String getTheme() { return get("theme"); }
	public static void setTheme(String v) { put("theme", v); }
	public static String getLocale() { return get("locale"); }
	public static void setLocale(String v) { put("locale", v); }
	public static String getTimeZone() { return get("timezone"); }
	public static void setTimeZone(String v) { put("timezone", v); }
	public static void setAppCode(String v) { put("appCode", v); }
	public static void setLogints(String v) { put("logints", v); }
	public static void setProviderCode(String v) { put("providerCode", v); }
}
