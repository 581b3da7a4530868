/*
 * Adds to the security-layer role-permission service the lookups this module needs: a user's or
 * role's permission rows, the apps granted to a role or user, a user's authorized apps keyed by
 * app code, and deleting or replacing a role's rows of one permission type.
 */
package com.galnovex.uap.wb.service.permission;

import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.process.saveroleapp.RoleAppModule;

import java.util.List;
import java.util.Map;

public interface IRolePermissionService extends com.galnovex.uap.ieop.security.service.IRolePermissionService{
	List<RolePermission> getByUserIdAndType(String userId, String type) throws Exception;
	List<RolePermission> getByRoleId(String roleId) throws Exception;
	List<App> getAppsByRoleId(String roleId) throws Exception;
	void deleteByRoleId(String roleId, String type) throws Exception;
	Map<String,App> getAuthApp(WBUser wbuser) throws Exception;
	List<App> getAuthSysAppsByUser(String userId);
	void saveRoleApp(RoleAppModule appModule) throws Exception;
}
