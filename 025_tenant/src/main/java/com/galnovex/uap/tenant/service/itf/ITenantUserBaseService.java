/*
 * Declares the contract for managing tenant users. It covers lookups by code, id, login name or
 * mobile, and paged search. It also covers saving, enabling, disabling and deleting users, plus
 * uniqueness and validation checks and JSON configuration for serializing users. Several
 * operations come in a single form and an array or list form, and deletion has companion
 * afterDelUser and afterBatchDelUser methods.
 */
package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.utils.JsonResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JsonConfig;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.orm.ObjectOptimisticLockingFailureException;

/**
 * 用户通用接口
 */
public interface ITenantUserBaseService {

	/**
	 * 根据编号查找用户
	 *
	 * @param userCode
	 *            用户编号
	 * @return TenantUser
	 */
	public TenantUser findByUserCode(String userCode);

	/**
	 * 分页查询用户
	 *
	 * @param searchParams
	 *            查询条件
	 * @param pageRequest
	 *            分页信息
	 *
	 * @return Page<TenantUser>
	 */
	public Page<TenantUser> getUserPage(Map<String, Object> searchParams, PageRequest pageRequest);

	/**
	 * ObjectOptimisticLockingFailureException is the exception Spring raises for a stale versioned
	 * entity. It is unchecked, so this throws clause tells callers that a concurrent edit can fail
	 * the save but does not force them to handle it.
	 */
	public TenantUser saveUser(TenantUser user) throws ObjectOptimisticLockingFailureException;

	public void deleteUserByID(String userId);

	public boolean isTelExist(String usertel);

	public boolean isEmailExist(String userEmail);

	public boolean isUserCodeExist(String userCode);

	public TenantUser findUser(String userCode);

	/**
	 * 返回Json序列化后的配置信息
	 */
	public JsonConfig getUserJsonConfig();

	/**
	 * 返回Json序列化后的配置信息
	 */
	public JsonConfig getUserJsonConfig(boolean isDetail);

	public TenantUser findByUserId(String userId);

	public TenantUser findUserByType(String userCode, int userType);

	/**
	 * Uniqueness checks come in three forms: this one returns a JsonResponse,
	 * checkUniqueReturnString returns a String, and checkUniqueWithoutMsg returns a bare boolean.
	 */
	public JsonResponse checkUnique(TenantUser user);

	public boolean isLoginNameAvailable(String loginName);

	public TenantUser findByLoginName(String loginName);

	/**
	 * 启用用户
	 *
	 * @param userIds
	 */
	public void enableUser(String[] userIds);

	/**
	 * 禁用用户
	 *
	 * @param userIds
	 */
	public void disableUser(String[] userIds);

	public Map<String, String> getUserPermissionMap( List<String> userCodes);

	public void batchDeleteUsers(String[] userIds);

	public List<TenantUser> queryUserByPks(String[] userIds);

	void afterDelUser(TenantUser tenantUser);

	void afterBatchDelUser(String[] userIds);

	Map<String, String> getUserCodeMap(String[] userIds);

	public boolean validateEmail(TenantUser user);

	public boolean validateMobile(TenantUser user);

	public TenantUser findAdminByMoblie(String mobile);

	public Set<String> getAuthedUserSet(List<String> asList, String dataRes);

	/**
	 * 校验用户信息是否符合规则
	 * @param user
	 * @return
	 */
	public JsonResponse validateUser(TenantUser user);

	/**
	 * 校验用户Code是否可用
	 * @param userCode
	 * @return
	 */
	public boolean isLoginNameAvailable(String userCode, String mainUserCode);

	/**
	 * Overload of validateUser(TenantUser) that adds an isSource flag.
	 */
	public JsonResponse validateUser(TenantUser user, boolean isSource);

	public JsonResponse validateUserWithoutName(TenantUser user);

	public Set<String> getUnTransportPropertySet();

	/**
	 * 提取Entity中的属性，并转换为Map，这些属性由它们的getXxx()方法决定，
	 * 将他们及其属性值转换为HashMap
	 *
	 * @return
	 */
	public HashMap<String, String> extractProperty(TenantUser tenantUser);

	public List<TenantUser> queryNonEnabledUsers(String[] userIds);

	public List<TenantUser> queryNonDisabledUsers(String[] userIds);

	/**
	 * Batch counterpart of saveUser(TenantUser) that returns the saved list.
	 */
	public List<TenantUser> saveUser(List<TenantUser> userList);

	public String checkUniqueReturnString(TenantUser user);

	public boolean checkUniqueWithoutMsg(TenantUser user);

}
