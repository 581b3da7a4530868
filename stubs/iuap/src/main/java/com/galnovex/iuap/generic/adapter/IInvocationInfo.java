/*
 * Stand-in for the platform's com.galnovex.iuap.generic.adapter.IInvocationInfo (not served by any registry): the
 * invocation context of the current thread as an object, implemented by 007_adapter's InvocationInfoProxyNCAdapter.
 */
package com.galnovex.iuap.generic.adapter;

import java.util.Iterator;
import java.util.Map.Entry;

public interface IInvocationInfo {

	void reset();

	String getSysid();

	void setSysid(String sysid);

	String getTenantid();

	void setTenantid(String tenantid);

	String getUserid();

	void setUserid(String userid);

	String getCallid();

	void setCallid(String callid);

	String getToken();

	void setToken(String token);

	String getTheme();

	void setTheme(String theme);

	String getLocale();

	void setLocale(String locale);

	String getTimeZone();

	void setTimeZone(String timeZone);

	Object getExtendAttribute(String key);

	<T> T getExtendAttribute(Class<T> cls);

	void setExtendAttribute(Object key, Object value);

	String getParameter(String parameter);

	String setParameter(String parameter, String value);

	Iterator<Entry<String, String>> getSummry();
}
