package com.galnovex.iuap.tenant.sdk;

/** Stand-in for the tenant user centre's role API (see CenterClient). */
public class RoleCenter {
	private static String call(String op, Object... a) { return CenterClient.call("role", op, a); }
	public static String addRole(Object params) { return call("addRole", params); }
	public static String deleRole(Object ids) { return call("deleRole", ids); }
	public static String findRole(Object id) { return call("findRole", id); }
	public static String findRoleIds(Object ids) { return call("findRoleIds", ids); }
	public static String getRolesByCodes(Object codes) { return call("getRolesByCodes", codes); }
	public static String pageRoles(Object systemCode, Object tenantId, Object ps, Object pn, Object sortType) { return call("pageRoles", systemCode, tenantId, ps, pn, sortType); }
	public static String queryRoles(Object systemCode, Object tenantId) { return call("queryRoles", systemCode, tenantId); }
	public static String updateRole(Object params) { return call("updateRole", params); }
}
