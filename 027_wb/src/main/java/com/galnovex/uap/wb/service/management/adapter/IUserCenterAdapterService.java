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
	public String findAllUsers(String tenantId, String ps, String pn, String sortType) throws UserCenterIntegException;
	
	//根据id查找用户
	public JSONObject findOneById(String tenantId, String userId) throws UserCenterIntegException;
	
	//判断用户手机号是否存在
	public String isCellPhoneExists(String cellPhoneNum) throws UserCenterIntegException;
	
	//判断用户账号是否存在
	public String isUserAccountExists(String userAccount) throws UserCenterIntegException;
	
	//根据登录名称判断用户是否存在
	public String findUserByLoginName(String loginName) throws UserCenterIntegException;
	
	/**
	 * 修改用户是否管理员标志
	 * @param tenantId
	 * @param userCode
	 * @return
	 * @throws UserCenterIntegException
	 */
	public String isUserAdmin(String tenantId, String userCode) throws UserCenterIntegException;
	
	//新增用户
	public String createUser(Map<String, String> params) throws UserCenterIntegException;
	
	/**
	 * This overload of createUser takes separate values instead of a parameter map.
	 */
	public String createUser(String tenantId, String userCode, String userName, String userMobile, String userEmail)  throws UserCenterIntegException;
	
	/**
	 * Batch form: it takes the users as JSON with a UserSource instead of per-user values, under
	 * the given tenant and system.
	 */
	public String createUsers(String tenantId, String systemCode, UserSource source, String cuser, String jsonStr) throws UserCenterIntegException;
	
	/**
	 * Same as createUser(Map), but with an explicit UserSource.
	 */
	public String createUser(Map<String, String> params, UserSource source) throws UserCenterIntegException;
	
	//删除用户
	public String deleteUser(String userId, String systemId, String tenantId) throws UserCenterIntegException;

	//更新用户
	public String updateUser(String tenantId, Map<String, String> params) throws UserCenterIntegException;
	
	//根据登录名称获取用户信息
	public String findUserByUserCode(String userCode, String tenantId, String ps, String pn, String sortType) throws UserCenterIntegException;

	/**
	 * Takes the same filter and paging arguments as findUserByUserCode, but matches on user name.
	 */
	public String findUserByUserName(String userName, String tenantId, String ps, String pn, String sortType) throws UserCenterIntegException;

	/**
	 * All four arguments are strings, and the verification result is returned as a string for the
	 * caller to read.
	 */
	public String userVerify(String tenantId, String userName, String userPassword, String systemId)
			throws UserCenterIntegException;

	/**
	 * 根据pk_users查询用户信息
	 * @param tenantId
	 * @param pks
	 * @return
	 * @throws UserCenterIntegException
	 */
	JSONArray findUserByPks(String tenantId, String[] pks) throws UserCenterIntegException;

	/**
	 * This typed lookup returns a WBUser, unlike findOneById, which also takes a tenant and
	 * returns a JSONObject.
	 */
	public WBUser getById(String id) throws UserCenterIntegException;

	/**
	 * Typed form of findUserByLoginName (login name, email or mobile), read like getById: a reply whose status is
	 * not "1" gives null.
	 */
	public WBUser getByLoginName(String loginName) throws UserCenterIntegException;

	/**
	 * Array form of getById that returns a list of WBUser.
	 */
	public List<WBUser> getByIds(String[] ids) throws UserCenterIntegException;
	
	//重置用户密码
	public String resetPassword(String tenantId, String userId, String adminId) throws UserCenterIntegException;
	
	//修改用户密码
	public String modifyPassword(String tenantId, String userName, String userPassword, String newPassword) throws UserCenterIntegException;
	
	//从租户下删除用户
	public String removeUserFromTenant(String tenantId, String[] pks) throws UserCenterIntegException;
	
	//将用户加入新租户
	public String addUserToTenant(String tenantId, int userType, String cUserId, String[] pks) throws UserCenterIntegException;
	
	//取消微信绑定
	public String cancelWechatBinding(String userCode) throws UserCenterIntegException;
	
	//启用用户
	public String enableUser(String userId, String adminId, String tenantId) throws UserCenterIntegException;
	
	//禁用用户
	public String disableUser(String userId, String adminId, String tenantId) throws UserCenterIntegException;
	
	public String uploadUserAvator(String filePath) throws UserCenterIntegException;
	
	/**
	 * 获取鉴权租户信息
	 * @param userName
	 * @param systemId
	 * @return
	 * @throws UserCenterIntegException
	 */
	public String getAuthenticationTenantInfo(String userName, String systemId) throws UserCenterIntegException;
}
