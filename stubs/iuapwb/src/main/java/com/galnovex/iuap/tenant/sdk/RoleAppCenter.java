package com.galnovex.iuap.tenant.sdk;

/** Stand-in for the tenant user centre's role-app API (see CenterClient). */
public class RoleAppCenter {
	private static String call(String op, Object... a) { return CenterClient.call("roleapp", op, a); }
	public static String addApp(Object params) { return call("addApp", params); }
	public static String deleApp(Object ids) { return call("deleApp", ids); }
	public static String deleRoleApp(Object json) { return call("deleRoleApp", json); }
	public static String getApp(Object a, Object b) { return call("getApp", a, b); }
	public static String getAppCode(Object roleCode, Object appId) { return call("getAppCode", roleCode, appId); }
	public static String getRoleByAppid(Object tenantId, Object appId) { return call("getRoleByAppid", tenantId, appId); }
	public static String roleApp(Object json) { return call("roleApp", json); }
}
