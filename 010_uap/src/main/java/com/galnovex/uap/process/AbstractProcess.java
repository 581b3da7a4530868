/*
 * Base class for login hooks that copies the caller's summary map into the invocation context
 * before a task runs. Work on a pool thread then sees the same sysid, token, tenant, user and
 * locale.
 */
package com.galnovex.uap.process;

import com.galnovex.iuap.context.InvocationInfoProxy;

import java.util.Map;

public class AbstractProcess {

	/**
	 * A null map leaves the current thread's context as it is.
	 */
	public void beforePorcess(Map<String, String> map) {
		if (map==null) {
			return;
		}
		// Keys that are missing from the map are set as null rather than skipped.
		InvocationInfoProxy.setSysid(map.get("sysid"));
		InvocationInfoProxy.setToken(map.get("token"));
		InvocationInfoProxy.setTenantid(map.get("tenantid"));
		InvocationInfoProxy.setUserid(map.get("userid"));
		InvocationInfoProxy.setCallid(map.get("callid"));
		InvocationInfoProxy.setLocale(map.get("locale"));
		InvocationInfoProxy.setLogints(map.get("logints"));
		InvocationInfoProxy.setTheme(map.get("theme"));
		InvocationInfoProxy.setTimeZone(map.get("timezone"));
		InvocationInfoProxy.setUsername(map.get("username"));
		InvocationInfoProxy.setAppCode(map.get("appCode"));
		InvocationInfoProxy.setProviderCode(map.get("providerCode"));
	}
	
}
