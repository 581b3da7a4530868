package com.galnovex.uap.authorization.rolepermission.service;

import com.galnovex.uap.app.entity.App;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.process.saveroleapp.RoleAppModule;

import java.util.List;
import java.util.Map;

/**
 * Extends the security-module interface of the same simple name, which is why the parent is
 * written with its full package name.
 */
public interface IRolePermissionService extends com.galnovex.uap.ieop.security.service.IRolePermissionService {
	/**
	 * Type "1" is the application permission type, the value the implementation uses when saving
	 * and reading role apps. The one-argument overload at the end returns a temp table name, not
	 * permissions.
	 */
	public List<RolePermission> getByUserIdAndType(String userId,String type) throws Exception;

	/**
	 * 获取当前角色中所有功能列表
	 * @param roleId
	 * @return
	 * @throws Exception
	 */
	public List<RolePermission> getByRoleId(String roleId) throws Exception;

	/**
	 * 根据角色ID获取应用
	 * 
	 * @param roleId
	 * @return
	 * @throws Exception
	 */
	public List<App> getAppsByRoleId(String roleId) throws Exception;
	/**
	 * 
	 * @param roleId
	 * @param permissionType=1,应用/2
	 */
	public void deleteByRoleId(String roleId,String permissionType) throws Exception;
	/**
	 * 获取权限应用
	 * 
	 * @param user 当前用户
	 * @return
	 * @throws Exception 
	 */
	public Map<String, App> getAuthApp(WBUser user) throws Exception;

    /**
     * 获取用户在多个角色下被授权的用友系统app集合
     * @param userId
     * @return
     */
    public List<App> getAuthSysAppsByUser(String userId);
    
    /**
     * 保存角色功能
     * 
     * @param moduleAppRelation
     * @throws Exception
     */
    public void saveRoleApp(RoleAppModule moduleAppRelation) throws Exception;
    
    /**
     * 根据用戶ID获取角色权限的临时表名称
     * @param userId
     * @throws Exception
     */
    
    public String getByUserIdAndType(String userId) throws Exception;
}
