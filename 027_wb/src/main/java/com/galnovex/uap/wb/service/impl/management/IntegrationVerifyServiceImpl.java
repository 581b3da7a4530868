/*
 * Bridges workbench role and user-role management between an external user center and local
 * storage. The role and user-role operations branch on
 * IntegrationVerifyUtils.isPermissionVerified(): when it is true they call RoleCenter,
 * UserRoleCenter or UserCenter, adding the system code and tenant id where the call needs them;
 * otherwise they use the local role DAO, services and a JdbcTemplate. The list, save, update,
 * assign and cancel operations answer with a JSON string holding status (1 success, 0 failure),
 * msg and, where present, data. Listings combine calls: findByActiveIntegration asks
 * roleHasUsersIntegration once per role, and findUserListByRoleIdIntegration flags isAssigned by
 * merging all users with the role's assigned ids.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.iuap.tenant.sdk.RoleCenter;
import com.galnovex.iuap.tenant.sdk.UserCenter;
import com.galnovex.iuap.tenant.sdk.UserRoleCenter;
import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.ieop.security.repository.RoleDao;
import com.galnovex.uap.ieop.security.service.IUserRoleService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.entity.management.WBUserLayoutperference;
import com.galnovex.uap.wb.service.IWBUserLayoutperference;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.management.IIntegrationVerifyService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.DateUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import iuap.portal.util.JsonUtil;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class IntegrationVerifyServiceImpl implements IIntegrationVerifyService {

	private Logger log = LoggerFactory.getLogger(IntegrationVerifyServiceImpl.class);

	@Autowired
	private RoleDao roleDao; // 角色dao
	@Autowired
	private IWBPubRoleService roleService; // 角色服务
	@Autowired
	private IWBUserService userService; // 用户服务
	@Autowired
	private IUserRoleService userRoleService; // 角色用户关联服务
	@Autowired
	private IWBUserLayoutperference userLayoutService;// 用户角色布局服务
	/**
	 * Used only by cancelUserRoleRelationIntegration, which deletes the role-user row with plain
	 * SQL.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 根据参数查询对应的角色列表
	 * 
	 * @param isActive
	 * @return
	 */
	public String findByActiveIntegration(String isActive) throws BusinessException, IOException {

		Map<String, Object> results = new HashMap<String, Object>();
		// The remote branch ignores isActive and lists every role the user center returns for this
		// system and tenant.
		if ((IntegrationVerifyUtils.isPermissionVerified())) {
			try {
				String rolesResult = RoleCenter.queryRoles(IntegrationVerifyUtils.getSystemCode(), getTenantId());
				JSONObject obj = new JSONObject(rolesResult);
				JSONArray jarray = new JSONArray(obj.getString("data"));
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(); // 最终返回参数
				for (int i = 0; i < jarray.length(); i++) {
					Map<String, Object> adapter = new HashMap<>();
					JSONObject jobj = jarray.getJSONObject(i);
					adapter.put("roleId", jobj.getString("roleId"));
					adapter.put("roleCode", jobj.getString("roleCode"));
					adapter.put("roleName", jobj.get("roleName"));
					// 判断当前角色下是否存在用户
					boolean flag = isRoleHasUsers(roleHasUsersIntegration(jobj.getString("roleId")));
					if (flag) {
						adapter.put("hasUsers", true);
					} else {
						adapter.put("hasUsers", false);
					}
					data.add(adapter);
				}
				results.put("status", 1);
				results.put("msg", "用户中心查询角色成功！");
				results.put("data", data);
			} catch (BusinessException | JSONException e) {
				results.put("status", 0);
				results.put("msg", "用户中心查询角色失败！");
				log.error("集成用户中心，查询角色异常：", e);
			}
			return JsonUtil.toJson(results);
		} else {
			// The local branch filters by the isActive flag passed in.
			List<Role> roleList = roleDao.findByIsActive(isActive);
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(); // 最终返回参数
			try {
				if (!roleList.isEmpty()) {
					for (Role i : roleList) {
						Map<String, Object> singleDataInfo = new HashMap<>();
						singleDataInfo.put("roleId", i.getId());
						singleDataInfo.put("roleCode", i.getRoleCode());
						singleDataInfo.put("roleName", i.getRoleName());
						// 查询角色用户
						List<UserRole> list = userRoleService.findAllUserByRoleId(i.getId());
						// If the service returns null, this entry gets no hasUsers key at all,
						// unlike the remote branch, which always sets it.
						if (list != null) {
							if (list.size() > 0) {
								singleDataInfo.put("hasUsers", true);
							} else {
								singleDataInfo.put("hasUsers", false);
							}
						}
						data.add(singleDataInfo);
					}
				}
				results.put("status", 1);
				results.put("msg", "本地查询角色成功！");
				results.put("data", data);
			} catch (Exception e) {
				results.put("status", 0);
				results.put("msg", "本地查询角色失败！");
				log.error("集成用户中心，查询角色异常：", e);
			}
			return JsonUtil.toJson(results);
		}
	}

	/**
	 * 保存实体
	 */
	public String saveEntityIntegration(Role entity) throws BusinessException, JSONException, UserCenterIntegException {
		if ((IntegrationVerifyUtils.isPermissionVerified())) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("createDate", String.valueOf(DateUtils.shareDateFormat(new Date())));
			// Only the exact value "Y" maps to "1". Anything else, such as "N" or a null flag read
			// as "null", is sent as "0".
			if (String.valueOf(entity.getIsActive()).equals("Y")) {
				params.put("isactive", "1");
			} else {
				params.put("isactive", "0");
			}
			params.put("roleName", entity.getRoleName());
			params.put("roleCode", entity.getRoleCode());
			params.put("tenantId", getTenantId());
			params.put("systemCode", IntegrationVerifyUtils.getSystemCode());
			// The user center's reply is returned as is, without being wrapped in the local
			// status/msg shape.
			return RoleCenter.addRole(params);
		} else {
			JSONObject obj = new JSONObject();
			try {
				Role r = roleService.saveEntity(entity);
				obj.put("status", 1);
				obj.put("msg", "保存成功！");
				// The reply's data is the id of the saved entity, so the caller learns the id of a
				// newly created role.
				obj.put("data", r.getId());
			} catch (Exception e) {
				obj.put("status", 0);
				obj.put("msg", "保存失败！");
				log.error("本地保存角色实体异常：", e);
			}
			return obj.toString();
		}
	}

	/**
	 * 删除角色
	 */
	public void deleteByIdIntegration(String id) throws BusinessException {
		if ((IntegrationVerifyUtils.isPermissionVerified())) {
			// Remote failures propagate as BusinessException. Local failures are logged and
			// rethrown as BusinessException, so the caller can tell that the delete failed.
			RoleCenter.deleRole(id);
		} else {
			try {
				roleService.deleteById(id);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				throw new BusinessException(e.getMessage(), e);
			}
		}
	}

	/**
	 * 根据Id查询角色
	 */
	public Role findByIdIntegration(String id) throws BusinessException, JSONException {
		if ((IntegrationVerifyUtils.isPermissionVerified())) {
			String roleStr = RoleCenter.findRole(id);
			JSONObject json = new JSONObject(roleStr);
			// If the reply has no data object, the lookup yields null rather than an empty Role.
			JSONObject roleJson = json.optJSONObject("data");
			if (roleJson == null) {
				return null;
			}
			Role role = new Role();
			role.setId(roleJson.optString("roleId"));
			role.setRoleCode(roleJson.optString("roleCode"));
			role.setIsActive(roleJson.optString("isactive"));
			role.setRoleName(roleJson.optString("roleName"));
			// Timestamp.valueOf needs the form yyyy-mm-dd hh:mm:ss[.fffffffff]. A missing
			// createDate gives "" from optString, and valueOf then throws
			// IllegalArgumentException.
			role.setCreateDate(Timestamp.valueOf(roleJson.optString("createDate")));
			return role;
		} else {
			try {
				return roleService.findById(id);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				// Local lookup failures are logged and reported as null, the same as a missing
				// role.
				return null;
			}
		}
	}

	/**
	 * 更新角色信息
	 */
	public String updateIntegration(Role entity) throws BusinessException, JSONException, UserCenterIntegException {
		if ((IntegrationVerifyUtils.isPermissionVerified())) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("roleId", entity.getId());
			params.put("roleName", entity.getRoleName());
			params.put("roleCode", entity.getRoleCode());
			params.put("creatDate", String.valueOf(entity.getCreateDate()));
			if (String.valueOf(entity.getIsActive()).equals("Y")) {
				params.put("isactive", "1");
			} else {
				params.put("isactive", "0");
			}
			params.put("tenantId", getTenantId());
			params.put("systemCode", IntegrationVerifyUtils.getSystemCode());
			// As in saveEntityIntegration, the remote reply goes straight back to the caller.
			return RoleCenter.updateRole(params);
		} else {
			JSONObject obj = new JSONObject();
			try {
				roleService.updateRole(entity);
				obj.put("status", 1);
				obj.put("msg", "操作成功！");
			} catch (Exception e) {
				obj.put("status", 0);
				obj.put("msg", "操作失败！");
				log.error("本地更新角色实体异常：", e);
			}
			return obj.toString();
		}
	}

	/**
	 * 指定角色用户关联
	 * 
	 * @param userJson
	 */
	public String assignUserByRoleIntegration(String userJson) throws BusinessException, JSONException {
		JSONObject jsonObject = new JSONObject(userJson);
		// systemCode is added before the branch, so both paths see the enriched JSON. The local
		// path only reads roleId, roleCode and users from it.
		jsonObject.put("systemCode", IntegrationVerifyUtils.getSystemCode());
		userJson = jsonObject.toString();
		if ((IntegrationVerifyUtils.isPermissionVerified())) {
			return UserRoleCenter.roleAddUser(userJson);
		} else {
			// 返回前端使用
			JSONObject results = new JSONObject();
			try {
				// Expected input looks like
				// {"roleId":"r1","roleCode":"admin","users":[{"userId":"u1","userCode":"c1"}]}.
				// Every user in the array becomes one UserRole row for that role.
				JSONObject obj = new JSONObject(userJson);
				List<UserRole> userRoleList = new ArrayList<UserRole>();
				String users = obj.getString("users");
				JSONArray array = new JSONArray(users);
				// 处理users数据
				for (int i = 0; i < array.length(); i++) {
					JSONObject singleObj = array.getJSONObject(i);
					UserRole entity = new UserRole();
					entity.setRoleCode(obj.getString("roleCode"));
					entity.setRoleID(obj.getString("roleId"));
					entity.setUserID(singleObj.getString("userId"));
					entity.setUserCode(singleObj.getString("userCode"));
					// Gives the link an id from CommonUtils.getEntityId when none is set, before
					// the batch save.
					if (StringUtils.isBlank(entity.getId())) {
						entity.setId(CommonUtils.getEntityId());
					}
					userRoleList.add(entity);
				}
				// All links are saved in one call after the loop. A user entry lacking userId or
				// userCode throws during parsing, before save runs, so that request stores
				// nothing.
				userRoleService.save(userRoleList);
				results.put("status", 1);
				results.put("msg", "操作成功！");
			} catch (Exception e) {
				results.put("status", 0);
				results.put("msg", "操作异常！");
				log.error("本地角色分配用户异常：", e);
			}
			return results.toString();
		}
	}

	/**
	 * 用户分配角色
	 * 
	 * @param roleJson
	 */
	public String assignRoleByUserIntegration(String roleJson) throws BusinessException {
		if ((IntegrationVerifyUtils.isPermissionVerified())) {
			return UserRoleCenter.userAddRole(roleJson);
		} else {
			// There is no local counterpart. Without the user center the caller gets an empty
			// string.
			return "";
		}
	}

	/**
	 * 查询角色下的用户( 有权限管控也适用 )
	 * 
	 * @param roleId
	 */
	public String roleHasUsersIntegration(String roleId) throws BusinessException, JSONException {
		if ((IntegrationVerifyUtils.isPermissionVerified())) {
			String usersResult = UserRoleCenter.queryUserByRole(roleId);
			JSONObject obj = new JSONObject(usersResult);
			// Remote: returns the raw data field. Local, below: returns a JSON array of the
			// UserRole beans, or null when the role has none.
			return obj.getString("data");
		} else {
			try {
				List<UserRole> userRoleList = userRoleService.findAllUserByRoleId(roleId);
				// 判斷數組是否為空
				if (userRoleList == null || userRoleList.size() <= 0) {
					return null;
				}
				// org.json's collection constructor serializes each UserRole through its bean
				// getters.
				JSONArray jarray = new JSONArray(userRoleList);
				return jarray.toString();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				throw new BusinessException(e.getMessage(), e);
			}
		}
	}

	/**
	 * 用户关联的角色
	 * 
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public List<String> userHasRolesIntegration(String userId) throws BusinessException {
		List<String> roleIdList = new ArrayList<String>();
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			String roleListStr = UserRoleCenter.queryRoleByUser(userId);
			// Parsed with net.sf.json instead of org.json. The data array is turned into a list of
			// role-id strings.
			net.sf.json.JSONObject json = net.sf.json.JSONObject.fromObject(roleListStr);
			net.sf.json.JSONArray arr = json.getJSONArray("data");
			List<String> list = (List<String>) net.sf.json.JSONArray.toCollection(arr, String.class);
			roleIdList.addAll(list);
			return roleIdList;
		} else {
			try {
				// 角色列表
				List<UserRole> userRoleList = userRoleService.findAllRoleByUserId(userId);
				List<String> roleIds = new ArrayList<String>();
				// A null result from the service yields an empty id list rather than an error.
				if (userRoleList != null) {
					for (UserRole userRole : userRoleList) {
						roleIds.add(userRole.getRoleID());
					}
				}
				return roleIds;
			} catch (Exception e) {
				log.error("查询角色用户关联报错", e);
				throw new BusinessException("查询角色用户关联报错", e);
			}
		}
	}

	/**
	 * 查询用户列表
	 */
	public String findUserListIntegration() throws BusinessException {
		if ((IntegrationVerifyUtils.isPermissionVerified())) {
			// The tenant id comes straight from CommonUtils, and the remaining arguments are
			// fixed.
			return UserCenter.getUserList(CommonUtils.getTenantId(), "20", "", "");
		} else {
			// There is no local user list here. The local branch of
			// findUserListByRoleIdIntegration reads users through userService instead.
			return "";
		}
	}

	/**
	 * 判断是否存在用户 是：true 否：false
	 * 
	 * @param roleUsersJson
	 * @return
	 */
	public boolean isRoleHasUsers(String roleUsersJson) {
		try {
			JSONArray jArray = new JSONArray(roleUsersJson);
			// An empty array "[]" gives false and "[{...}]" gives true. Text that is not a JSON
			// array is logged and treated as false.
			if (jArray.length() <= 0) {
				return false;
			} else {
				return true;
			}
		} catch (JSONException e) {
			log.error("检测当前角色下是否存在用户异常：", e);
			return false;
		}
	}

	/**
	 * 查询角色下的用户列表
	 * 
	 * @param roleId
	 * @return
	 * @throws BusinessException
	 * @throws IOException
	 * @throws JSONException
	 */
	public String findUserListByRoleIdIntegration(String roleId) throws BusinessException, IOException, JSONException {
		Map<String, Object> results = new HashMap<String, Object>();
		if ((IntegrationVerifyUtils.isPermissionVerified())) {
			List<String> userIdList = new ArrayList<String>();
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(); // 最终返回参数
			// Both strings come from the user center. The user list supplies the rows, and the
			// role's assigned ids supply the isAssigned flags.
			String userStr = findUserListIntegration();
			String assignedUserStr = roleHasUsersIntegration(roleId);
			JSONObject userObj = new JSONObject(userStr);
			String contentStr = userObj.getString("users");
			// Assumes the shape {"users":[{"content":[...]}]}: only the first element of users is
			// read, and its content array holds the user objects.
			String contentData = new JSONObject(new JSONArray(contentStr).get(0).toString()).getString("content");
			JSONArray jArray = new JSONArray(contentData);

			// The assigned-user data is read as an array of plain id strings, such as ["u1","u2"].
			JSONArray userIdArray = new JSONArray(assignedUserStr);
			for (int j = 0; j < userIdArray.length(); j++) {
				userIdList.add(userIdArray.getString(j));
			}
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject singleObj = jArray.getJSONObject(i);
				Map<String, Object> atom = new HashMap<>();
				atom.put("userId", singleObj.getString("userId"));
				atom.put("userCode", singleObj.getString("userCode"));
				atom.put("userName", singleObj.getString("userName"));
				// Example: with assigned ids [u1] and users u1 and u2, u1 is marked isAssigned
				// true and u2 false.
				if (userIdList.contains(singleObj.getString("userId"))) {
					atom.put("isAssigned", true); // 已经分配过当前角色
				} else {
					atom.put("isAssigned", false); // 未分配
				}
				data.add(atom);
			}
			results.put("status", 1);
			results.put("msg", "用户中心查询用户成功！");
			results.put("data", data);
			return JsonUtil.toJson(results);
		} else {
			try {
				List<String> list = new ArrayList<String>();
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(); // 最终返回参数
				List<WBUser> userList = userService.getAll(); // 用户列表
				List<UserRole> userRoleList = userRoleService.findAllUserByRoleId(roleId);
				// The local branch marks a user as assigned when its id matches a UserRole userID
				// for this role. Any service failure turns into a status 0 reply.
				if (!userRoleList.isEmpty()) {
					for (UserRole i : userRoleList) {
						list.add(i.getUserID());
					}
				}
				if (!userList.isEmpty()) {
					for (WBUser i : userList) {
						Map<String, Object> singleUserInfo = new HashMap<>();
						singleUserInfo.put("userId", i.getId());
						singleUserInfo.put("userName", i.getName());
						// Locally the login name is reported under the userCode key, so both
						// branches return the same keys.
						singleUserInfo.put("userCode", i.getLoginName());
						if (list.contains(i.getId())) {
							singleUserInfo.put("isAssigned", true); // 已经分配过当前角色
						} else {
							singleUserInfo.put("isAssigned", false); // 未分配
						}
						data.add(singleUserInfo);
					}
				}
				results.put("status", 1);
				results.put("msg", "本地查询用户成功！");
				results.put("data", data);
			} catch (Exception e) {
				results.put("status", 0);
				results.put("msg", "本地查询用户异常！");
				log.error("本地获取用户列表异常：", e);
			}
			return JsonUtil.toJson(results);
		}
	}

	/**
	 * 取消关联
	 * 
	 * @param json
	 * @return
	 */
	public String cancelUserRoleRelationIntegration(String json) throws BusinessException {
		String userId = "";
		String roleId = "";
		String roleCode = "";
		try {
			JSONObject obj = new JSONObject(json);
			userId = obj.getString("userId");
			roleId = obj.getString("roleId");
			roleCode = obj.getString("roleCode");
			// All three keys are read before the branch, so a request missing roleCode fails even
			// on the local path, where roleCode is not used.
			if ((IntegrationVerifyUtils.isPermissionVerified())) {
				// 集成用户中心
				String result = null;
				try {
					result = UserRoleCenter.deleUserRole(userId, roleId);
					// 根据角色用户删除角色用户子中心布局配置
					WBUserLayoutperference userLayout = userLayoutService.getByUseridAndRoleid(userId, roleCode);
					if (userLayout != null) {
						userLayoutService.deleteEntity(userLayout);
					}
					return result;
				} catch (Exception e) {
					log.error("集成用户中心删除用户与角色管理异常:", e);
					// The inner catch returns result: null if deleUserRole itself failed, or the
					// remote reply if only the layout cleanup failed.
					return result;
				}
			}
			// 本地
			jdbcTemplate.update("delete from ieop_role_user where role_id=? and user_id=?", roleId, userId);
			JSONObject strObj = new JSONObject();
			strObj.put("status", "1");
			strObj.put("msg", "取消关联成功");
			return strObj.toString();
		} catch (Exception e) {
			log.error("取消用户关联角色异常:", e);
			// Parse and SQL failures reach the caller as BusinessException with the original cause
			// attached.
			throw new BusinessException(e.getMessage(), e);
		}
	}

	/**
	 * 获取当前租户id
	 * 
	 * @return
	 */
	public String getTenantId() {
		return CommonUtils.getTenantId();
	}

	@Override
	public List<Role> findByIds(String ids) throws BusinessException, JSONException {
		List<Role> roleList = new ArrayList<>();
		if ((IntegrationVerifyUtils.isPermissionVerified())) {
			// On the remote path ids is passed through unchanged. On the local path it must be a
			// JSON array text, such as ["r1","r2"].
			String roleStr = RoleCenter.findRoleIds(ids);
			JSONObject json = new JSONObject(roleStr);
			JSONArray roleJson = json.optJSONArray("data");
			if (roleJson == null) {
				// Returns null, not an empty list, when the reply has no data array.
				return null;
			}
			for (int i = 0; i < roleJson.length(); i++) {
				Role role = new Role();
				role.setId(roleJson.getJSONObject(i).optString("roleId"));
				role.setRoleCode(roleJson.getJSONObject(i).optString("roleCode"));
				role.setIsActive(roleJson.getJSONObject(i).optString("isactive"));
				role.setRoleName(roleJson.getJSONObject(i).optString("roleName"));
				// The same Timestamp.valueOf format rule as in findByIdIntegration applies to each
				// element.
				role.setCreateDate(Timestamp.valueOf(roleJson.getJSONObject(i).optString("createDate")));
				roleList.add(role);
			}
			return roleList;
		} else {
			try {
				JSONArray json = new JSONArray(ids);
				List<String> roleids = new ArrayList<>();
				if (json.length() > 0) {
					for (int i = 0; i < json.length(); i++) {
						roleids.add(json.getString(i));
					}
				}
				return roleService.findByIds(roleids);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				// Any local failure, including malformed ids text, is logged and reported as null.
				return null;
			}
		}
	}

}
