package com.galnovex.uap.wb.service.integration;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;

import java.io.IOException;

import net.sf.json.JSONObject;

import org.json.JSONException;

/**
 * 角色权限设计接口
 */
public interface IRolePermIntegService {

	/**
	 * 根据角色主键判断该角色下是否有用户信息
	 * 
	 * @param roleId
	 *            角色主键
	 * @return 1. true：角色下含有用户 2. false：角色下不含有用户
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 */
	String roleHasUsers(String roleId) throws BusinessException, UserCenterIntegException;

	/**
	 * 根据角色主键列出关联到该角色的所有用户主键
	 * 
	 * @param roleId
	 *            角色主键
	 * @return 关联到该角色的用户主键信息列表
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 */
	String roleHasUserIds(String roleId) throws BusinessException, UserCenterIntegException;

	/**
	 * 基于角色下的用户信息判断角色是否拥有任何用户信息
	 * 
	 * @param jsonStr
	 *            角色下的用户信息（JSON数组）
	 * @return 1. true：角色拥有用户 2. false：角色不拥有用户
	 * @throws BusinessException
	 * @throws JSONException
	 */
	Boolean isRoleHasUsers(String jsonStr) throws BusinessException, JSONException;

	/**
	 * 根据角色主键列出该角色下所有关联用户信息
	 * 
	 * @param roleId
	 *            角色主键
	 * @return json格式，角色的所有用户信息
	 * @throws BusinessException
	 * @throws IOException
	 * @throws UserCenterIntegException
	 * @throws JSONException
	 */
	String findUsersByRoleId(String roleId) throws BusinessException, JSONException, IOException, UserCenterIntegException;

	/**
	 * 根据角色主键列出该角色下所有关联用户信息，并进行分页处理
	 * 
	 * @param pageInfos
	 * @param roleId
	 *            角色主键
	 * @return json格式，角色的所用用户信息（该角色下的所有用户分页信息）
	 * @throws BusinessException
	 * @throws IOException
	 * @throws UserCenterIntegException
	 * @throws JSONException
	 */
	String findUsersByRoleIdWithPaging(String pageInfos, String roleId)
			throws BusinessException, JSONException, IOException, UserCenterIntegException;

	/**
	 * 根据传入的用户主键和角色主键，取消角色和用户之间的关联
	 * 
	 * @param params
	 *            用户主键及角色主键
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 * @throws JSONException
	 */
	void cancelRoleUserRelation(String params) throws BusinessException, JSONException, UserCenterIntegException;

	/**
	 * 根据传入的角色主键和用户主键，为角色批量关联用户
	 * 
	 * @param params
	 *            角色主键及用户主键
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 */
	void assignUserForRole(String params) throws BusinessException, UserCenterIntegException;

	/**
	 * 根据角色主键列出对应应用主键
	 * 
	 * @param roleId
	 *            角色主键
	 * @return String[] 应用主键列表
	 * @throws BusinessException
	 * @throws JSONException
	 * @throws UserCenterIntegException
	 */
	String[] roleHasApps(String roleId) throws BusinessException, JSONException, UserCenterIntegException;

	/**
	 * 根据传入的角色主键和应用主键，为角色批量关联应用
	 * 
	 * @param params
	 *            角色主键及应用主键
	 * @throws BusinessException
	 * @throws JSONException
	 * @throws IOException
	 * @throws UserCenterIntegException
	 */
	void assignAppToRole(String params) throws BusinessException, JSONException, IOException, UserCenterIntegException;

	/**
	 * 根据传入的角色主键和应用主键，取消关联
	 * 
	 * @param params
	 *            角色主键及应用主键
	 * @throws BusinessException
	 * @throws JSONException
	 * @throws IOException
	 * @throws UserCenterIntegException
	 */
	void cancelRoleAppRelation(String params) throws BusinessException, JSONException, IOException, UserCenterIntegException;

    /**
     * 分页查询角色下的用户
     * 
     * @param params
     * @return
     * @throws BusinessException
     * @throws IOException
     * @throws JSONException
     * @throws UserCenterIntegException
     */
    String queryUserPageByRole(JSONObject params) throws BusinessException, JSONException, IOException, UserCenterIntegException;

    /**
     * 分页查询不属于该角色的用户
     * 
     * @param params
     * @return
     * @throws BusinessException
     * @throws IOException
     * @throws JSONException
     * @throws UserCenterIntegException
     */
    String queryUserPageNotByRole(JSONObject params) throws BusinessException, JSONException, IOException, UserCenterIntegException;

}
