package com.galnovex.uap.wb.service.management;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 不同中心集成所有服务接口
 */
public interface IIntegrationVerifyService {

	// ///////////////////////////////////////// 新增、修改、删除、查询//////////////////////////

	/**
	 * 查询租户下所有角色列表
	 * 
	 * @return
	 * @throws BusinessException
	 * @throws IOException
	 */
	String findByActiveIntegration(String isActive) throws BusinessException, IOException;

	/**
	 * 新增角色
	 * 
	 * @param role
	 * @throws BusinessException
	 * @throws JSONException
	 * @throws UserCenterIntegException
	 */
	String saveEntityIntegration(Role role) throws BusinessException, JSONException, UserCenterIntegException;

	/**
	 * 根据角色主键删除对应的角色
	 * 
	 * @param roleId
	 * @throws BusinessException
	 */
	void deleteByIdIntegration(String roleId) throws BusinessException;

	/**
	 * 根据角色主键查询对应的角色
	 * 
	 * @param roleId
	 * @return
	 * @throws BusinessException
	 * @throws JSONException
	 */
	Role findByIdIntegration(String roleId) throws BusinessException, JSONException;

	/**
	 * 根据角色主键列表查询对应的多条角色
	 * 
	 * @param roleIds
	 * @return
	 * @throws BusinessException
	 * @throws JSONException
	 */
	List<Role> findByIds(String roleIds) throws BusinessException, JSONException;

	/**
	 * 修改角色
	 * 
	 * @param role
	 * @throws BusinessException
	 * @throws JSONException
	 * @throws UserCenterIntegException
	 */
	String updateIntegration(Role role) throws BusinessException, JSONException, UserCenterIntegException;

	// ///////////////////////////////////////End//////////////////////////

	// ///////////////////////////////////////角色相关操作//////////////////////////
	/**
	 * 为角色分配用户
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 * @throws JSONException
	 */
	String assignUserByRoleIntegration(String params) throws BusinessException, JSONException;

	/**
	 * 取消角色和用户的关联关系
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	String cancelUserRoleRelationIntegration(String params) throws BusinessException;

	/**
	 * 为用户分配角色
	 * 
	 * @param params
	 * @return
	 */
	String assignRoleByUserIntegration(String params) throws BusinessException;

	/**
	 * 判断当前角色是否有用户
	 * 
	 * @param roleId
	 * @return
	 * @throws JSONException
	 */
	String roleHasUsersIntegration(String roleId) throws BusinessException, JSONException;

	/**
	 * 根据用户id获取用户的角色信息
	 * 
	 * @param userId
	 * @return
	 */
	List<String> userHasRolesIntegration(String userId) throws BusinessException;

	/**
	 * 分页查询用户信息
	 * 
	 * @return
	 */
	String findUserListIntegration() throws BusinessException;

	/**
	 * 根据角色id查询用户信息
	 * 
	 * @param roleId
	 * @return
	 */
	String findUserListByRoleIdIntegration(String roleId) throws BusinessException, IOException, JSONException;

	/**
	 * Returns the tenant id as a string. Its declared BusinessException means getting the tenant
	 * can fail, so callers must handle that before building tenant-scoped requests.
	 */
	String getTenantId() throws BusinessException;

	// ///////////////////////////////////////角色相关操作End//////////////////////////
}
