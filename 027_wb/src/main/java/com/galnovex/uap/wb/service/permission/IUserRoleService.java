/*
 * Declares the user–role binding operations: creating and deleting UserRole rows, assigning a role
 * to users and cancelling it, and mapping a user to role ids or a role id or label code to user
 * ids; cancleassignUserRole also returns the bindings it looked up.
 */
package com.galnovex.uap.wb.service.permission;

import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.wb.common.BusinessException;

import java.util.List;

public interface IUserRoleService {
	void create(List<UserRole> userRoles) throws BusinessException;
	List<UserRole> getByUserId(String userId) throws Exception;
	List<String> getRoleIdsByUserId(String userId) throws Exception;
	List<String> getUserIdsByLabelCode(String labelCode) throws Exception;
	List<String> getUserIdsByRoleId(String roleId) throws Exception;
	void delete(List<UserRole> userRoles) throws Exception;
	/**
	 * 角色绑定用户
	 * @param userRoles
	 * @throws Exception
	 */
	void assignUserRole(List<UserRole> userRoles) throws Exception;
	
	/**
	 * 取消角色绑定用户
	 * @param roleId
	 * @param userIds
	 * @throws Exception
	 */
	List<UserRole> cancleassignUserRole(String roleId, List<String> userIds) throws Exception;
}
