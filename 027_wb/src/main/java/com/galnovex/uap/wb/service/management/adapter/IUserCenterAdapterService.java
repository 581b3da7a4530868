package com.galnovex.uap.wb.service.management.adapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.tenant.entity.UserSource;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.WBUser;

import java.util.List;
import java.util.Map;

/**
 * 用户服务适配层接口
 */
public interface IUserCenterAdapterService {
	
	/**
	 * All filters are strings, and the result is a string rather than parsed user objects.
	 */
	public String findAllUsers(String tenantId, String userType, String code, String searchStr) throws UserCenterIntegException;
	
	//根据id查找用户
	public JSONObject findOneById(String id,String tenantID) throws UserCenterIntegException;
	
	//判断用户手机号是否存在
	public String isCellPhoneExists(String params) throws UserCenterIntegException;
	
	//判断用户账号是否存在
	public String isUserAccountExists(String params) throws UserCenterIntegException;
	
	//根据登录名称判断用户是否存在
	public String findUserByLoginName(String loginName) throws UserCenterIntegException;
	
	/**
	 * 修改用户是否管理员标志
	 * @param userId
	 * @param isAdmin
	 * @return
	 * @throws UserCenterIntegException
	 */
	public String isUserAdmin(String userId, String isAdmin) throws UserCenterIntegException;
	
	//新增用户
	public String createUser(Map<String, String> params) throws UserCenterIntegException;
	
	/**
	 * This overload of createUser takes separate values instead of a parameter map.
	 */
	public String createUser(String tenantID,String serialNumberFrontStr,String pkOrg,String userTemplate, String phone)  throws UserCenterIntegException;
	
	/**
	 * Batch form: it takes a prefix and a UserSource instead of per-user values, under the given
	 * tenant and org.
	 */
	public String createUsers(String tenantID,String prefix,UserSource source,String pkGroup,String pkOrg) throws UserCenterIntegException;
	
	/**
	 * Same as createUser(Map), but with an explicit UserSource.
	 */
	public String createUser(Map<String, String> params, UserSource userSource) throws UserCenterIntegException;
	
	//删除用户
	public String deleteUser(String params,String tenantId,String userType) throws UserCenterIntegException;

	//更新用户
	public String updateUser(String params,Map<String, String> maps) throws UserCenterIntegException;
	
	//根据登录名称获取用户信息
	public String findUserByUserCode(String userCode,String filter, String pageNo, String pageSize,String tenantID) throws UserCenterIntegException;

	/**
	 * Takes the same filter and paging arguments as findUserByUserCode, but matches on user name.
	 */
	public String findUserByUserName(String userName,String filter, String pageNo, String pageSize,String tenantID) throws UserCenterIntegException;

	/**
	 * All four arguments are strings, and the verification result is returned as a string for the
	 * caller to read.
	 */
	public String userVerify(String credential, String appId, String tenantId, String resourceId)
			throws UserCenterIntegException;

	/**
	 * 根据pk_users查询用户信息
	 * @param tenantId
	 * @param mdUserPks
	 * @return
	 * @throws UserCenterIntegException
	 */
	JSONArray findUserByPks(String tenantId, String[] mdUserPks) throws UserCenterIntegException;

	/**
	 * This typed lookup returns a WBUser, unlike findOneById, which also takes a tenant and
	 * returns a JSONObject.
	 */
	public WBUser getById(String id) throws UserCenterIntegException;

	/**
	 * Array form of getById that returns a list of WBUser.
	 */
	public List<WBUser> getByIds(String[] ids) throws UserCenterIntegException;
	
	//重置用户密码
	public String resetPassword(String params,String newPassWord, String userType) throws UserCenterIntegException;
	
	//修改用户密码
	public String modifyPassword(String params,String oldPassWord,String newPassWord, String userType) throws UserCenterIntegException;
	
	//从租户下删除用户
	public String removeUserFromTenant(String id,String[] tenantIds) throws UserCenterIntegException;
	
	//将用户加入新租户
	public String addUserToTenant(String tenantId,int isAdmin,String description,String[] userId) throws UserCenterIntegException;
	
	//取消微信绑定
	public String cancelWechatBinding(String params) throws UserCenterIntegException;
	
	//启用用户
	public String enableUser(String params, String tenantId, String userType) throws UserCenterIntegException;
	
	//禁用用户
	public String disableUser(String params, String tenantId, String userType) throws UserCenterIntegException;
	
	public String uploadUserAvator(String params) throws UserCenterIntegException;
	
	/**
	 * 获取鉴权租户信息
	 * @param tenantId
	 * @param appId
	 * @return
	 * @throws UserCenterIntegException
	 */
	public String getAuthenticationTenantInfo(String tenantId, String appId) throws UserCenterIntegException;
}
