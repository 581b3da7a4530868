package com.galnovex.iuap.tenant.sdk;

/** Stand-in for the tenant user centre's user API (see CenterClient). */
public class UserCenter {
	private static String call(String op, Object... a) { return CenterClient.call("user", op, a); }
	public static String addToTenant(Object tenantId, Object userType, Object cUserId, Object pks) { return call("addToTenant", tenantId, userType, cUserId, pks); }
	public static String addUser(Object params) { return call("addUser", params); }
	public static String addUser(Object params, Object source) { return call("addUser", params, source); }
	public static String addUser(Object tenantId, Object userCode, Object userName, Object mobile, Object email) { return call("addUser", tenantId, userCode, userName, mobile, email); }
	public static String addUsers(Object tenantId, Object systemCode, Object source, Object cuser, Object json) { return call("addUsers", tenantId, systemCode, source, cuser, json); }
	public static String delUser(Object userId, Object systemId, Object tenantId) { return call("delUser", userId, systemId, tenantId); }
	public static String deleteWeixinBinding(Object userCode) { return call("deleteWeixinBinding", userCode); }
	public static String disableUser(Object userId, Object adminId, Object tenantId) { return call("disableUser", userId, adminId, tenantId); }
	public static String enableUser(Object userId, Object adminId, Object tenantId) { return call("enableUser", userId, adminId, tenantId); }
	public static String getAuthTenantInfo(Object userName, Object systemId) { return call("getAuthTenantInfo", userName, systemId); }
	public static String getUserById(Object tenantId, Object userId) { return call("getUserById", tenantId, userId); }
	public static String getUserByLoginName(Object userName) { return call("getUserByLoginName", userName); }
	public static String getUserByPks(Object tenantId, Object pks) { return call("getUserByPks", tenantId, pks); }
	public static String getUserList(Object tenantId, Object ps, Object pn, Object sortType) { return call("getUserList", tenantId, ps, pn, sortType); }
	public static String isAdmin(Object tenantId, Object userCode) { return call("isAdmin", tenantId, userCode); }
	public static String isTelExist(Object phone) { return call("isTelExist", phone); }
	public static String isUserCodeExist(Object userCode) { return call("isUserCodeExist", userCode); }
	public static String modifyPassword(Object tenantId, Object userName, Object password, Object newPassword) { return call("modifyPassword", tenantId, userName, password, newPassword); }
	public static String removeFromTenant(Object tenantId, Object pks) { return call("removeFromTenant", tenantId, pks); }
	public static String resetPassword(Object tenantId, Object userId, Object adminId) { return call("resetPassword", tenantId, userId, adminId); }
	public static String searchUserByUserCode(Object userCode, Object tenantId, Object ps, Object pn, Object sortType) { return call("searchUserByUserCode", userCode, tenantId, ps, pn, sortType); }
	public static String searchUserByUserName(Object userName, Object tenantId, Object ps, Object pn, Object sortType) { return call("searchUserByUserName", userName, tenantId, ps, pn, sortType); }
	public static String updateUser(Object tenantId, Object params) { return call("updateUser", tenantId, params); }
	public static String uploadUserAvator(Object filePath) { return call("uploadUserAvator", filePath); }
	public static String verifyUser(Object tenantId, Object userName, Object password, Object systemId) { return call("verifyUser", tenantId, userName, password, systemId); }
}
