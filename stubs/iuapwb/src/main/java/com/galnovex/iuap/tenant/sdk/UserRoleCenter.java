package com.galnovex.iuap.tenant.sdk;

/** Stand-in for the tenant user centre's user-role API (see CenterClient). */
public class UserRoleCenter {
	private static String call(String op, Object... a) { return CenterClient.call("userrole", op, a); }
	public static String deleUserRole(Object userId, Object roleId) { return call("deleUserRole", userId, roleId); }
	public static String deleUserRole(Object userId, Object roleId, Object systemCode) { return call("deleUserRole", userId, roleId, systemCode); }
	public static String getUserByRole(Object tenantId, Object roleCode, Object userCode, Object userName, Object ps, Object pn, Object sort) { return call("getUserByRole", tenantId, roleCode, userCode, userName, ps, pn, sort); }
	public static String getUserNotByRole(Object tenantId, Object roleCode, Object userCode, Object userName, Object ps, Object pn, Object sort) { return call("getUserNotByRole", tenantId, roleCode, userCode, userName, ps, pn, sort); }
	public static String queryRoleByUser(Object userId) { return call("queryRoleByUser", userId); }
	public static String queryUserByRole(Object roleId) { return call("queryUserByRole", roleId); }
	public static String roleAddUser(Object json) { return call("roleAddUser", json); }
	public static String userAddRole(Object json) { return call("userAddRole", json); }
}
