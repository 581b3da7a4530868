/*
 * Wraps the static UserCenter SDK for the user-management service interface, with no shared state
 * beyond the logger. Most methods pass their arguments to one UserCenter call and return its raw
 * JSON string. They log any exception and rethrow a new UserCenterIntegException with no cause
 * attached, so the original error is kept only in the log. findOneById and findUserByPks parse the
 * reply with fastjson and require status "1" before returning the "user" or "users" part. Two
 * createUser overloads, deleteUser and updateUser parse the reply with net.sf.json and treat
 * status "5" as a failure. getById, getByLoginName and getByIds build WBUser objects through
 * UserAdaptUtil and return null or an empty list, rather than throwing, when the status is not
 * "1".
 */
package com.galnovex.uap.wb.service.impl.management.adapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.tenant.entity.UserSource;
import com.galnovex.iuap.tenant.sdk.UserCenter;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.management.adapter.IUserCenterAdapterService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.UserAdaptUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.StaleObjectStateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserCenterAdapter implements IUserCenterAdapterService {

	private static final Logger log = LoggerFactory.getLogger(UserCenterAdapter.class);

	@Override
	public String findAllUsers(String tenantId, String ps, String pn, String sortType) throws UserCenterIntegException {
		String results = null;
		try {
			// The paging and sort arguments are forwarded as strings exactly as given; nothing
			// here checks or converts them, and the reply is returned unparsed.
			results = UserCenter.getUserList(tenantId, ps, pn, sortType);
		} catch (Exception e) {
			log.error("用户中心集成查询所有用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public JSONObject findOneById(String tenantId, String userId) throws UserCenterIntegException {
		String results = null;
		try {
			results = UserCenter.getUserById(tenantId, userId);
			// If the reply cannot be parsed or read, the resulting exception is handled by the
			// catch below like any SDK failure.
			JSONObject obj = JSONObject.parseObject(results);
			// The status must be present and equal to "1"; for example {"status":"0","msg":"x"}
			// logs "x" and throws, while {"status":"1","user":{...}} returns the inner user
			// object.
			if (!obj.containsKey("status") || !("1".equalsIgnoreCase(obj.getString("status")))) {
				log.error("用户中心集成根据id查询用户实体异常!" + (obj.containsKey("msg") ? obj.getString("msg") : ""));
				// This exception is caught by the catch block below, so the failure is logged a
				// second time and a new UserCenterIntegException reaches the caller.
				throw new UserCenterIntegException();
			} else {
				return obj.getJSONObject("user");
			}
		} catch (Exception e) {
			log.error("用户中心集成根据id查询用户实体异常：", e);
			throw new UserCenterIntegException();
		}
	}

	@Override
	public String isCellPhoneExists(String cellPhoneNum) throws UserCenterIntegException {
		String results = null;
		try {
			// The SDK reply is returned as is, so callers must parse the existence flag
			// themselves.
			results = UserCenter.isTelExist(cellPhoneNum);
		} catch (Exception e) {
			log.error("用户中心集成判断手机号是否存在异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String isUserAccountExists(String userAccount) throws UserCenterIntegException {
		String results = null;
		try {
			results = UserCenter.isUserCodeExist(userAccount);
		} catch (Exception e) {
			log.error("用户中心集成判断账号是否存在异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String findUserByLoginName(String userName) throws UserCenterIntegException {
		String results = null;
		try {
			results = UserCenter.getUserByLoginName(userName);
		} catch (Exception e) {
			log.error("用户中心集成根据登录名查询用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String isUserAdmin(String tenantId, String userCode) throws UserCenterIntegException {
		String results = null;
		try {
			results = UserCenter.isAdmin(tenantId, userCode);
		} catch (Exception e) {
			log.error("用户中心集成判断用户是否是管理员异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String createUser(Map<String, String> params) throws UserCenterIntegException {
		String results = null;
		try {
			results = UserCenter.addUser(params);

			// status "5" is treated as a stale-object conflict
			if(net.sf.json.JSONObject.fromObject(results).getString("status").equals("5")){
				// The enclosing catch(Exception) catches this at once. Callers therefore never see
				// StaleObjectStateException; it only decides what gets logged before the wrapper
				// exception is thrown.
				throw new StaleObjectStateException("UserCenter.addUser",
						"UserCenter.addUser");
			}
		} catch (Exception e) {
			log.error("用户中心集成创建用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String createUser(String tenantId, String userCode, String userName, String userMobile, String userEmail)
			throws UserCenterIntegException {
		String results = null;
		try {
			results = UserCenter.addUser(tenantId, userCode, userName, userMobile, userEmail);

			// Same status-"5" check as the map-based overload: a missing status or a status of "5"
			// becomes UserCenterIntegException, and every other reply is returned unchanged.
			if(net.sf.json.JSONObject.fromObject(results).getString("status").equals("5")){
				throw new StaleObjectStateException("UserCenter.addUser",
						"UserCenter.addUser");
			}
		} catch (Exception e) {
			log.error("用户中心集成创建用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String createUsers(String tenantId, String systemCode, UserSource source, String cuser, String jsonStr) throws UserCenterIntegException {
		String results = null;
		try {
			// The batch reply is returned without any status check, so a status of "5" reaches the
			// caller as an ordinary string instead of an exception.
			results = UserCenter.addUsers(tenantId, systemCode, source, cuser, jsonStr);
		} catch (Exception e) {
			log.error("用户中心集成创建用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String createUser(Map<String, String> params, UserSource source) throws UserCenterIntegException {
		String results = null;
		try {
			// This overload with a UserSource also skips the status check and returns the SDK
			// reply unchanged.
			results = UserCenter.addUser(params, source);
		} catch (Exception e) {
			log.error("用户中心集成创建用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String deleteUser(String userId, String systemId, String tenantId) throws UserCenterIntegException {
		String results = null;
		try {
			// The tenant id comes last in this SDK call, after user and system ids, which is a
			// different order from most calls in this class.
			results = UserCenter.delUser(userId, systemId, tenantId);
			if(net.sf.json.JSONObject.fromObject(results).getString("status").equals("5")){
				throw new StaleObjectStateException("UserCenter.delUser",
						"UserCenter.delUser");
			}
		} catch (Exception e) {
			log.error("用户中心集成删除角色异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String updateUser(String tenantId, Map<String, String> params) throws UserCenterIntegException {
		String results = null;
		try {
			results = UserCenter.updateUser(tenantId, params);
			// A reply with status "5" or with no status at all becomes UserCenterIntegException;
			// any other reply is handed back as is.
			if(net.sf.json.JSONObject.fromObject(results).getString("status").equals("5")){
				throw new StaleObjectStateException("UserCenter.updateUser",
						"UserCenter.updateUser");
			}
		} catch (Exception e) {
			log.error("用户中心集成更新用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String findUserByUserCode(String userCode, String tenantId, String ps, String pn, String sortType)
			throws UserCenterIntegException {
		String results = null;
		try {
			results = UserCenter.searchUserByUserCode(userCode, tenantId, ps, pn, sortType);
		} catch (Exception e) {
			log.error("用户中心集成根据用户code查询批量查询用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String findUserByUserName(String userName, String tenantId, String ps, String pn, String sortType)
			throws UserCenterIntegException {
		String results = null;
		try {
			results = UserCenter.searchUserByUserName(userName, tenantId, ps, pn, sortType);
		} catch (Exception e) {
			log.error("用户中心集成根据用户名查询批量查询用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String userVerify(String tenantId, String userName, String userPassword, String systemId)
			throws UserCenterIntegException {
		String results = null;
		try {
			// The reply is returned unparsed, so the caller decides from the string whether
			// verification passed.
			results = UserCenter.verifyUser(tenantId, userName, userPassword, systemId);
		} catch (Exception e) {
			log.error("用户中心集成验证用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public JSONArray findUserByPks(String tenantId, String[] pks) throws UserCenterIntegException {
		String results = null;
		try {
			results = UserCenter.getUserByPks(tenantId, pks);
			
			// Same acceptance test as findOneById, but the log entry here leaves out the reply's
			// "msg".
			JSONObject obj = JSONObject.parseObject(results);
			if (!obj.containsKey("status") || !("1".equalsIgnoreCase(obj.getString("status")))) {
				log.error("用户中心集成根据pk批量查询用户异常!");
				throw new UserCenterIntegException();
			} else {
				// The returned array holds raw user JSON; getByIds performs the same lookup but
				// converts each entry to a WBUser.
				return obj.getJSONArray("users");
			}
		} catch (Exception e) {
			log.error("用户中心集成根据pk批量查询用户异常：", e);
			throw new UserCenterIntegException();
		}
	}

	@Override
	public WBUser getById(String id) throws UserCenterIntegException {
			
			// The tenant comes from CommonUtils instead of a parameter. There is no try/catch
			// here, so anything thrown by the SDK or the parser reaches the caller without being
			// wrapped.
			String rtnVal = UserCenter.getUserById(CommonUtils.getTenantId(),id);
			JSONObject rtnObj = JSON.parseObject(rtnVal);
			// A reply with a status other than "1" gives null, not an exception, so callers must
			// check for null.
			if(isRtnValCorrect(rtnObj)){
				return UserAdaptUtil.adaptJsonToUser(rtnObj.getJSONObject("user"));
			}
			return null;
	}

	@Override
	public WBUser getByLoginName(String loginName) throws UserCenterIntegException {
			// The lookup goes through findUserByLoginName, so SDK failures arrive already wrapped
			// as UserCenterIntegException, while the parsing and mapping after it are outside any
			// try block.
			JSONObject rtnObj = JSON.parseObject(findUserByLoginName(loginName));
			if(isRtnValCorrect(rtnObj)){
				return UserAdaptUtil.adaptJsonToUser(rtnObj.getJSONObject("user"));
			}
			return null;
	}

	@Override
	public List<WBUser> getByIds(String[] ids) throws UserCenterIntegException {
			
			List<WBUser> results = new ArrayList<WBUser>();
			// Same tenant source and unwrapped exceptions as getById; the ids are forwarded
			// unchanged.
			String rtnVal = UserCenter.getUserByPks(CommonUtils.getTenantId(), ids);
			JSONObject rtnObj = JSON.parseObject(rtnVal);
			if(isRtnValCorrect(rtnObj)){
				JSONArray array = rtnObj.getJSONArray("users");
				Iterator<Object> iterator = array.iterator();
				while(iterator.hasNext()){
					// Each array element is cast to JSONObject and mapped in turn, so the list
					// keeps the order the user center returned.
					JSONObject obj = (JSONObject)iterator.next();
					WBUser user = UserAdaptUtil.adaptJsonToUser(obj);
					results.add(user);
				}
			}
			// A reply with a status other than "1" gives an empty list rather than null or an
			// exception.
			return results;
		
	}

	@Override
	public String resetPassword(String tenantId, String userId, String adminId) throws UserCenterIntegException {
		String results = null;
		try {
			// The reset result is returned unparsed; whatever status it carries is left for the
			// caller to read.
			results = UserCenter.resetPassword(tenantId, userId, adminId);
		} catch (Exception e) {
			log.error("用户中心集成重置密码异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String modifyPassword(String tenantId, String userName, String userPassword, String newPassword)
			throws UserCenterIntegException {
		String results = null;
		try {
			results = UserCenter.modifyPassword(tenantId, userName, userPassword, newPassword);
		} catch (Exception e) {
			log.error("用户中心集成修改密码异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String removeUserFromTenant(String tenantId, String[] pks) throws UserCenterIntegException {
		String results = null;
		try {
			// The primary keys are passed as one array in a single call, and the combined reply is
			// returned unchanged.
			results = UserCenter.removeFromTenant(tenantId, pks);
		} catch (Exception e) {
			log.error("用户中心集成从租户中删除用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String addUserToTenant(String tenantId, int userType, String cUserId, String[] pks)
			throws UserCenterIntegException {
		String results = null;
		try {
			// userType is passed through as an int without any check of its range.
			results = UserCenter.addToTenant(tenantId, userType, cUserId, pks);
		} catch (Exception e) {
			log.error("用户中心集成向租户中增加用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String cancelWechatBinding(String userCode) throws UserCenterIntegException {
		String results = null;
		try {
			results = UserCenter.deleteWeixinBinding(userCode);
		} catch (Exception e) {
			log.error("用户中心集成向租户中增加用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String enableUser(String userId, String adminId, String tenantId) throws UserCenterIntegException {
		String results = null;
		try {
			results = UserCenter.enableUser(userId, adminId, tenantId);
		} catch (Exception e) {
			log.error("用户中心集成向租户中增加用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String disableUser(String userId, String adminId, String tenantId) throws UserCenterIntegException {
		String results = null;
		try {
			results = UserCenter.disableUser(userId, adminId, tenantId);
		} catch (Exception e) {
			log.error("用户中心集成向租户中增加用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String uploadUserAvator(String filePath) throws UserCenterIntegException {
		String results = null;
		try {
			// The file path is forwarded unchanged, and the raw upload reply is returned to the
			// caller.
			results = UserCenter.uploadUserAvator(filePath);
		} catch (Exception e) {
			log.error("用户中心集成向租户中增加用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}

	@Override
	public String getAuthenticationTenantInfo(String userName, String systemId) throws UserCenterIntegException {
		String results=null;
		try {
			results = UserCenter.getAuthTenantInfo(userName, systemId);		
		} catch (Exception e) {
			log.error("用户中心集成向租户中增加用户异常：", e);
			throw new UserCenterIntegException();
		}
		return results;
	}
	/**
	 * Passes only when "status" exists and reads as "1"; fastjson's getString also turns a numeric
	 * 1 into "1", so {"status":1} passes too, while a missing key or {"status":"0"} fails.
	 */
	private  boolean isRtnValCorrect(JSONObject obj){
		if (obj.containsKey("status") && ("1".equalsIgnoreCase(obj.getString("status")))) {
			return true;
		}else{
			return false;
		}
	}
}
