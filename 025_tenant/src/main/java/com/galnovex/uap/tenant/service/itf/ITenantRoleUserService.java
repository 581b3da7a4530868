/*
 * Declares removal of user-role links for one user id or an array of ids.
 */
package com.galnovex.uap.tenant.service.itf;

public interface ITenantRoleUserService {

	//删除用户角色关系
	void deleteByUserId(String userId) throws Exception;

	//删除用户角色关系
	void deleteByUserIds(String[] userId) throws Exception;
}
