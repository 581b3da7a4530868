package com.galnovex.uap.wb.service.permission;

import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.wb.common.BusinessException;

import java.util.List;

/**
 * UserRole Service
*/

public interface IUserRoleService {
	
	/**
	 * UserRoleServiceImpl fills blank id, tenant and system code before saving, then clears each
	 * user's cached role permissions.
	 */
	void create(List<UserRole> userRoles) throws BusinessException;
	
	List<UserRole> getByUserId(String userId) throws Exception;
	
	/**
	 * 根据用户ID获取用户所有的RoleID
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	List<String> getRoleIdsByUserId(String userId) throws Exception;
	
	/**
	 * 根据标签code查找 拥有此标签用户id
	 * @param lableCode
	 * @return
	 * @throws Exception
	 */
	List<String> getUserIdsByLabelCode(String lableCode) throws Exception;
	
	/**
	 * 根据RoleId获取拥有此Role的UserID
	 * @param roleId
	 * @return
	 */
	List<String> getUserIdsByRoleId(String roleId) throws Exception ;
	
	/**
	 * Callers pass full UserRole records; their user ids decide whose cached permissions are
	 * cleared.
	 */
	void delete(List<UserRole> userRoles) throws Exception ;
	
	/**
	 * 给用户分配角色
	 * @param userRoles
	 * @throws Exception
	 */
	void assignUserRole(List<UserRole> userRoles) throws Exception ;
	
	/**
	 * 取消角色下指定用户的分配
	 * @param roleId
	 * @param userIds
	 * @return
	 * @throws Exception
	 */
	List<UserRole> cancleassignUserRole(String roleId,List<String> userIds) throws Exception ;
	
	/**
	 * Works from one user's side, unlike cancleassignUserRole, and returns nothing.
	 */
	void cancelUserRole(String userId,List<String> roleIds) throws Exception ;
}
