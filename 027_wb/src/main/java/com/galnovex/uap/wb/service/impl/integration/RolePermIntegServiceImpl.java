/*
 * Links roles to users and to authorized apps. When IntegrationVerifyUtils.isPermissionVerified()
 * is true, each operation calls the user-role, user or role-app center adapters and reshapes their
 * JSON into what callers expect. Otherwise most methods return null or do nothing, but the two
 * paging queries fall back to the local database. That fallback runs getUserIdByRoleId for the
 * role's user ids, then getUserPageByRoleId for a sorted JPA page, then getUserContent to rename
 * the user fields. The two findUsersByRoleId variants merge the full user list with roleHasUsers
 * so that userInfoAdapter can mark which users already hold the role.
 */
package com.galnovex.uap.wb.service.impl.integration;

import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.ieop.security.service.IUserRoleService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.repository.WBUserDao;
import com.galnovex.uap.wb.service.impl.management.adapter.RoleAppCenterAdapter;
import com.galnovex.uap.wb.service.impl.management.adapter.UserCenterAdapter;
import com.galnovex.uap.wb.service.impl.management.adapter.UserRoleCenterAdapter;
import com.galnovex.uap.wb.service.integration.IRoleIntegService;
import com.galnovex.uap.wb.service.integration.IRolePermIntegService;
import com.galnovex.uap.wb.service.integration.IUserIntegService;
import com.galnovex.uap.wb.service.management.IAppService;
import com.galnovex.uap.wb.service.management.adapter.IUserRoleCenterAdapterService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import iuap.portal.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class RolePermIntegServiceImpl implements IRolePermIntegService {
	
	private Logger log = LoggerFactory.getLogger(RolePermIntegServiceImpl.class);
	 
	@Autowired
	private IUserIntegService userIntegService;

	@Autowired
	private IRoleIntegService roleIntegService;
	
	/**
	 * Local source of user-role links, read only by getUserIdByRoleId in the database fallback.
	 */
	@Autowired
	private IUserRoleService userRoleService;
	
	@Autowired
	private IAppService appService;

	@Autowired
	private IWBPubRoleService roleService;
	
	/**
	 * Read only by getUserPageByRoleId, the local fallback for the two paging queries.
	 */
	@Autowired
	private WBUserDao userdDao;
	
	/**
	 * The injected adapter serves roleHasUsers and the two paging queries; other methods create a
	 * new UserRoleCenterAdapter on each call instead.
	 */
	@Autowired
	private IUserRoleCenterAdapterService userRoleCenterAdapter;

	/**
	 * <p>Describe：获取角色下的用户</p> 
	 * @param roleId	角色id
	 * @return 用户信息JSON字符串，无用户时为空字符串
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 */
	@Override
	public String roleHasUsers(String roleId) 
			throws BusinessException, UserCenterIntegException {
		// There are three outcomes: null when permission is not verified, an empty string when the
		// role has no users, and otherwise a JSON string of user details.
		String userList = "";
		if ((IntegrationVerifyUtils.isPermissionVerified())) {
			String str = userRoleCenterAdapter.findUsersByRoleId(roleId);
			// The adapter reply must be an object whose "data" array holds user ids; a reply
			// without "data" makes getJSONArray throw.
			JSONArray array = JSONObject.fromObject(str).getJSONArray("data");
			if (array.size() > 0) {
				List<String> userIdList = (List<String>) JSONArray.toCollection(array);
				// User details are fetched under the current tenant, with the id list turned into
				// an array of the same length.
				userList = new UserCenterAdapter().findUserByPks(CommonUtils.getTenantId(), 
										userIdList.toArray(new String[userIdList.size()])).toJSONString(); 
				return userList;
			}
			 return "";
		}
		return null;
	}


	/**
	 * <p>Describe：根据角色ID获取关联的用户ID</p> 
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 */
	@Override
	public String roleHasUserIds(String roleId) throws BusinessException, UserCenterIntegException {
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			// Returns the raw "data" array as text, e.g. ["u1","u2"], without looking up user
			// details.
			String str = new UserRoleCenterAdapter().findUsersByRoleId(roleId);
			// userId集合
			return JSONObject.fromObject(str).getJSONArray("data").toString();
		}
		return null;
	}
	
	
	/**
	 * <p>Describe：判断角色下是否有用户</p> 
	 * @param jsonStr	用户JSON数组字符串
	 * @return	true 有用户; false 没有用户
	 * @throws BusinessException 
	 * @throws JSONException 
	 */
	@Override
	public Boolean isRoleHasUsers(String jsonStr) throws BusinessException, JSONException {
		// Null or empty input returns false without parsing. "[]" also returns false. Text that is
		// not a JSON array throws JSONException.
		if (jsonStr != null && !jsonStr.equals("")) {
			org.json.JSONArray array = new org.json.JSONArray(jsonStr);
			if (array.length() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * <p>Describe：根据角色ID查询用户</p> 
	 * @param roleId	角色id
	 * @throws UserCenterIntegException 
	 * @throws BusinessException 
	 * @throws IOException 
	 * @throws JSONException 
	 */
	@Override
	public String findUsersByRoleId(String roleId) 
			throws BusinessException, UserCenterIntegException, JSONException, IOException {
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			String userList = userIntegService.listAll();
			// The result holds one user object per assigned user, each carrying "userId"; both
			// null and "" mean nobody is assigned yet.
			String roleHasUsersList = roleHasUsers(roleId);
			List<String> userIds = new ArrayList<String>();
			// 获取已分配该角色的用户ID
			if (roleHasUsersList != null && !roleHasUsersList.equals("")) {
				org.json.JSONArray roleHasUsersArray = new org.json.JSONArray(roleHasUsersList);
				for (int i = 0; i < roleHasUsersArray.length(); i++) {
					// Each element is parsed again from its text form; an element without "userId"
					// throws JSONException and aborts the whole lookup.
					userIds.add(new org.json.JSONObject(roleHasUsersArray.get(i).toString()).getString("userId"));
				}
			}
			// 获取全部用户集合
			org.json.JSONArray userArray = new org.json.JSONArray(userList);
			// If the full user list is empty, results stays the empty list, so the caller gets
			// "[]" rather than null.
			if ((userArray.length() > 0)) {
				// The ids collected above let userInfoAdapter flag the users already assigned to
				// this role.
				results = userIntegService.userInfoAdapter(userArray.toString(), userIds);
			}
			return JsonUtil.toJson(results);
		}
		return null;
	}

	/**
	 * <p>Describe：根据角色ID查询用户</p> 
	 * @param jsonStr
	 * @param roleId	角色id
	 * @throws UserCenterIntegException 
	 * @throws IOException 
	 * @throws JSONException 
	 * @throws BusinessException 
	 */
	@Override
	public String findUsersByRoleIdWithPaging(String jsonStr, String roleId) 
			throws BusinessException, UserCenterIntegException, JSONException, IOException {
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			List<String> userIds = new ArrayList<String>();
			Map<String, Object> results = new HashMap<String, Object>();
			List<Map<String, Object>> contentList = new ArrayList<Map<String, Object>>();
			// jsonStr is passed through unchanged as the paging criteria for the user list.
			String userList = userIntegService.listAllWithPaging(jsonStr);

			// 获取该角色下的用户
			String roleHasUsersList = roleHasUsers(roleId);
			// 获取已分配该角色的用户
			if (roleHasUsersList != null && !roleHasUsersList.equals("")) {
				org.json.JSONArray roleHasUsersArray = new org.json.JSONArray(roleHasUsersList);
				for (int i = 0; i < roleHasUsersArray.length(); i++) {
					userIds.add(new org.json.JSONObject(roleHasUsersArray.get(i).toString()).getString("userId"));
				}
			}
			// 获取全部用户集合
			org.json.JSONArray userArray = new org.json.JSONArray(userList);

			// With an empty page the "content" key is left out entirely, yet the paging fields are
			// still merged from the same user list.
			if ((userArray.length() > 0)) {
				contentList = userIntegService.userInfoAdapter(userArray.toString(), userIds);
				results.put("content", contentList);
			 }
				results.putAll(userIntegService.getPagingInfo(userList));
			return JsonUtil.toJson(results);
		}
		return null;

	}

	/**
	 * <p>Describe：解除这批用户与该角色关系</p> 
	 * @param jsonStr JSON字符串，包含userId、roleId
	 * @throws BusinessException 
	 * @throws UserCenterIntegException 
	 * @throws JSONException 
	 */
	@Override
	public void cancelRoleUserRelation(String jsonStr) throws BusinessException, UserCenterIntegException, JSONException {
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			 // Expects one "userId" and one "roleId" string; a missing key throws JSONException
			 // before the adapter is called.
			 org.json.JSONObject obj = new org.json.JSONObject(jsonStr);
			 new UserRoleCenterAdapter().cancelRoleUserRelation(obj.getString("userId"), obj.getString("roleId"));
		}
	}
	

	/**
	 * <p>Describe：给角色分配用户</p> 
	 * @param jsonStr JSON格式
	 * @throws BusinessException 
	 * @throws UserCenterIntegException 
	 */
	@Override
	public void assignUserForRole(String jsonStr) throws BusinessException, UserCenterIntegException {
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			// The JSON is forwarded as received, with no parsing or checks here.
			new UserRoleCenterAdapter().assignUserForRole(jsonStr);
		}
	}
	
	
	/**
	 * <p>Describe：根据角色ID获取已授权应用的编码</p> 
	 * @param roleId 角色id
	 * @return 返回应用编码数组
	 * @throws BusinessException 
	 * @throws UserCenterIntegException 
	 * @throws JSONException 
	 */
	@Override
	public  String[] roleHasApps(String roleId) 
			throws BusinessException, UserCenterIntegException, JSONException {
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			// A set removes duplicate app codes, so the returned array has no repeats and no fixed
			// order.
			Set<String> appCodeSet = new HashSet<String>();
			String str = new RoleAppCenterAdapter().getAppListByRoleCode(roleId, "1");
			org.json.JSONObject obj = new org.json.JSONObject(str);
			// The status is parsed as an integer, so a non-numeric status throws
			// NumberFormatException. Any status other than 1 yields an empty array, not null.
			if (Integer.valueOf(obj.getString("status")).equals(1)) {
				org.json.JSONArray jsonArr = new org.json.JSONArray(obj.getString("data"));
				for (int i = 0; i < jsonArr.length(); i++) {
					appCodeSet.add(String.valueOf(jsonArr.get(i)));
				}
			}
			return appCodeSet.toArray(new String[appCodeSet.size()]);
		}
		return null;
	}
	

	/**
	 * <p>Describe：给角色分配应用</p> 
	 * @throws UserCenterIntegException 
	 * @throws BusinessException 
	 * @throws JSONException 
	 * @throws IOException 
	 */
	@Override
	public  void assignAppToRole(String jsonStr) 
			throws BusinessException, UserCenterIntegException, JSONException, IOException {
			 // Parsing happens before the permission check, so malformed input throws even when
			 // the method would otherwise do nothing.
			 org.json.JSONObject obj = new org.json.JSONObject(jsonStr);
			 String roleId = obj.getString("roleId");
			 // "checkedIds" must itself be a JSON array in text form, e.g. "[\"a1\",\"a2\"]"; an
			 // empty array skips the adapter call entirely.
			 String[] checkedIds = JsonUtil.fromJson(obj.getString("checkedIds"), String[].class);
			 if (IntegrationVerifyUtils.isPermissionVerified() && checkedIds.length > 0) {
				org.json.JSONObject json = new org.json.JSONObject();
				List<App> list = appService.getByIds(Arrays.asList(checkedIds));
				// If none of the ids match a stored App, json stays "{}" and that empty object is
				// still sent at the end.
				if (!list.isEmpty()) {
					org.json.JSONArray array = new org.json.JSONArray();

					for (App i : list) {
						org.json.JSONObject appJson = new org.json.JSONObject();
						// Each App becomes one permission entry built from its id and app code,
						// with permissionType "1".
						appJson.put("permissionId", i.getId());
						appJson.put("permissionCode", i.getAppCode());
						appJson.put("permissionType", "1");
						array.put(appJson);
					}
					
					// The role is read through roleIntegService, whose JSON must contain
					// "roleCode", otherwise JSONException is thrown.
					json.put("roleCode", new org.json.JSONObject(roleIntegService.getById(roleId)).getString("roleCode"));
					json.put("roleId", roleId);
					json.put("tenantId", CommonUtils.getTenantId());
					json.put("systemCode", IntegrationVerifyUtils.getSystemCode());
					json.put("apps", array);
				}
				new RoleAppCenterAdapter().assignAppToRole(json.toString());
		 }
	}
	
	
	/**
	 * <p>Describe：取消授权应用</p> 
	 * @param jsonStr
	 * @throws BusinessException 
	 * @throws UserCenterIntegException 
	 * @throws JSONException 
	 * @throws IOException 
	 */
	@Override
	public  void cancelRoleAppRelation(String jsonStr) throws BusinessException, UserCenterIntegException, JSONException, IOException {
		 // As in assignAppToRole, the input is parsed before the permission check.
		 org.json.JSONObject obj = new org.json.JSONObject(jsonStr);
		 String roleId = obj.getString("roleId");
		 String[] uncheckedIds = JsonUtil.fromJson(obj.getString("uncheckedIds"), String[].class);
		 if (IntegrationVerifyUtils.isPermissionVerified()) {
			org.json.JSONObject json = new org.json.JSONObject();
			json.put("roleId", roleId);
			// The unchecked ids go out under the key "appIds", unfiltered and possibly empty.
			json.put("appIds", uncheckedIds);
			new RoleAppCenterAdapter().cancelRoleAppRelation(json.toString());
		 }
	}

	// 查询该角色下已分配的用户列表分页数据
	@Override
	public String queryUserPageByRole(net.sf.json.JSONObject param) throws BusinessException, JSONException, IOException, UserCenterIntegException {
		JSONObject retJson = new JSONObject();
		if ((IntegrationVerifyUtils.isPermissionVerified())) {
			List<Object> usersList = new ArrayList<Object>();
			String users = userRoleCenterAdapter.getUserByRole(param);
			net.sf.json.JSONObject userJSON = net.sf.json.JSONObject.fromObject(users);
			if (userJSON != null) {
				JSONArray userContent = userJSON.optJSONObject("users").optJSONArray("content");
				JSONObject userObject = null;
				for (int i = 0; userContent != null && i < userContent.size(); i++) {
					userObject = new JSONObject();
					JSONObject tmpJson = (JSONObject) userContent.get(i);
					// Every row from this adapter call is marked as assigned, because the adapter
					// returns only the role's users.
					userObject.put("isAssigned", true);
					userObject.put("userCode", tmpJson.opt("userCode"));
					userObject.put("userId", tmpJson.opt("userId"));
					userObject.put("userName", tmpJson.opt("userName"));
					usersList.add(userObject);
				}
				retJson.put("content", usersList);
				// The paging fields are copied one at a time from the "users" object, and "sort"
				// is replaced by an empty object.
				retJson.put("totalElements", userJSON.optJSONObject("users").opt("totalElements"));
				retJson.put("totalPages", userJSON.optJSONObject("users").opt("totalPages"));
				retJson.put("firstPage", userJSON.optJSONObject("users").opt("firstPage"));
				retJson.put("lastPage", userJSON.optJSONObject("users").opt("lastPage"));
				retJson.put("last", userJSON.optJSONObject("users").opt("last"));
				retJson.put("numberOfElements", userJSON.optJSONObject("users").opt("numberOfElements"));
				retJson.put("first", userJSON.optJSONObject("users").opt("first"));
				retJson.put("sort", new JSONObject());
				retJson.put("size", userJSON.optJSONObject("users").opt("size"));
				retJson.put("number", userJSON.optJSONObject("users").opt("number"));
			}

			return retJson.toString();
		}
		// Database fallback, with added=true. If the query throws, the error is logged and retJson
		// stays the empty object, so "{}" is returned.
		try {
			retJson = net.sf.json.JSONObject.fromObject(this.getUserPageByRoleId(param, true));
		} catch (Exception e) {
			log.error("根据角色id查询用户异常：", e);
		}
		// json-lib's fromObject(null) gives a null JSONObject rather than Java null, so a null
		// page reaches getUserContent, which returns null.
		if (retJson == null) {
			return null;
		} else {
			return getUserContent(retJson, true);
		}
	}

	/**
	 * Converts a serialized Page of WBUser into the adapter's row shape. It maps loginName to
	 * userCode, id to userId and name to userName, and keeps the page fields as they are.
	 */
	private String getUserContent(net.sf.json.JSONObject data, boolean isAssigned) {
		if (data == null || data.isNullObject()) {
			return null;
		}
		JSONArray content = data.optJSONArray("content");
		net.sf.json.JSONObject cobj;
		net.sf.json.JSONObject relobj;
		JSONArray relContent = new JSONArray();
		// An empty or missing content array is left untouched, so the page fields still come back.
		if (content != null && content.size() > 0) {
			for (int i = 0; i < content.size(); i++) {
				cobj = content.getJSONObject(i);
				relobj = new net.sf.json.JSONObject();
				relobj.put("isAssigned", isAssigned);
				relobj.put("userCode", cobj.opt("loginName"));
				relobj.put("userId", cobj.opt("id"));
				relobj.put("userName", cobj.opt("name"));
				relContent.add(relobj);
			}
			data.remove("content");
			data.put("content", relContent);
		}
		return data.toString();
	}

	/**
	 * "pn" is a 1-based page number, and a missing or non-numeric value throws. The page size is
	 * fixed at 10.
	 */
	public Page<WBUser> getUserPageByRoleId(net.sf.json.JSONObject param, boolean added) throws Exception {
		final int pageNum = Integer.valueOf(param.getString("pn"));
		int pageSize = 10;
		final String roleId = param.optString("id");
		final String relationed = param.optString("relationed");
		WBRole role = (WBRole) roleService.findById(roleId);
		List<String> userIds = getUserIdByRoleId(roleId);
		final String keyword = param.optString("keyword");
		// When added is true and the role has no users, it returns null without a query. The
		// unassigned query (added=false) runs even with no ids.
		if ((userIds != null && userIds.size() > 0) || (!added)) {
			Pageable pr = this.buildPageRequest(pageNum, pageSize);
			Page<WBUser> userPage = null;
			try {
				userPage = userdDao.findAll(new Specification<WBUser>() {
					@Override
					public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
						// Builds an IN list of the role's user ids; relationed then decides
						// whether the page keeps or excludes them.
						CriteriaBuilder.In<String> in = cb.in(root.<String> get("id").as(String.class));
						if (userIds != null && !userIds.isEmpty()) {
							for (String i : userIds) {
								in.value(i);
							}
						}
						// With relationed "1" the page keeps role members, with "0" it excludes
						// them, and with any other value the null predicate leaves users
						// unfiltered.
						if ("1".equalsIgnoreCase(relationed)) {
							if (StringUtils.isNotBlank(keyword)) {
								return cb.and(in, buildKeywordSearchParam(root, cb, keyword));
							} else {
								return in;
							}
						} else if ("0".equalsIgnoreCase(relationed)) {
							if (StringUtils.isNotBlank(keyword)) {
								return cb.and(cb.not(in), buildKeywordSearchParam(root, cb, keyword));
							} else {
								return cb.not(in);
							}
						} else {
							return null;
						}
					}
				}, pr);
			} catch (Exception e) {
				// Any persistence error is rethrown as BusinessException, which the callers' catch
				// blocks log.
				throw new BusinessException(e.getMessage(), e);
			}
			return userPage;
		}
		return null;
	}

	private Predicate buildKeywordSearchParam(Root<WBUser> root, CriteriaBuilder cb, String keyword) {
		// The keyword is used in LIKE unchanged, so the caller must supply wildcards, e.g.
		// "%ann%"; without them only an exact loginName or name matches.
		Predicate loginNameLike = cb.like(root.<String> get("loginName").as(String.class), keyword);
		Predicate nameLike = cb.like(root.<String> get("name").as(String.class), keyword);
		return cb.or(loginNameLike, nameLike);
	}

	/**
	 * Always returns a list, empty when the role has no links. Failures from userRoleService
	 * surface as BusinessException.
	 */
	private List<String> getUserIdByRoleId(String roleId) throws BusinessException {
		List<String> userIds = new ArrayList<String>();

		try {
			List<UserRole> userRoleList = null;

			try {
				userRoleList = userRoleService.findAllUserByRoleId(roleId);
			} catch (Exception e) {
				throw new BusinessException(e.getMessage(), e);
			}
			if (userRoleList != null && userRoleList.size() > 0) {
				for (UserRole userRole : userRoleList) {
					// One id per UserRole link, so a duplicated link adds a duplicate id, which is
					// harmless inside the IN list.
					userIds.add(userRole.getUserID());
				}
			}
		} catch (BusinessException e) {
			throw new BusinessException(e.getMessage(), e);
		}

		return userIds;
	}

	public PageRequest buildPageRequest(int pageNum, int pageSize) throws BusinessException {
		Sort sort = new Sort(Sort.Direction.ASC, new String[] { "loginName" });
		// Turns the 1-based page into Spring's 0-based index: pn=1 gives page 0, and pn=3 with
		// size 10 gives rows 20 to 29. pn=0 gives -1, which PageRequest rejects.
		pageNum -= 1;

		return new PageRequest(pageNum, pageSize, sort);
	}


	// 查询该角色下未分配的用户列表分页数据
	@Override
	public String queryUserPageNotByRole(net.sf.json.JSONObject param) throws BusinessException, JSONException, IOException, UserCenterIntegException {
		// Mirrors queryUserPageByRole for users outside the role. It calls getUserNotByRole, marks
		// every row unassigned, and falls back with added=false.
		JSONObject retJson = new JSONObject();
		List<Object> usersList = new ArrayList<>();
		if ((IntegrationVerifyUtils.isPermissionVerified())) {
			String users = userRoleCenterAdapter.getUserNotByRole(param);
			net.sf.json.JSONObject userJSON = net.sf.json.JSONObject.fromObject(users);
			if (userJSON != null) {
				JSONArray userContent = userJSON.optJSONObject("users").optJSONArray("content");
				JSONObject userObject = null;
				for (int i = 0; userContent != null && i < userContent.size(); i++) {
					userObject = new JSONObject();
					JSONObject tmpJson = (JSONObject) userContent.get(i);
					// Rows here come from the not-in-role query, so each is marked unassigned.
					userObject.put("isAssigned", false);
					userObject.put("userCode", tmpJson.opt("userCode"));
					userObject.put("userId", tmpJson.opt("userId"));
					userObject.put("userName", tmpJson.opt("userName"));
					usersList.add(userObject);
				}
				retJson.put("content", usersList);
				retJson.put("totalElements", userJSON.optJSONObject("users").opt("totalElements"));
				retJson.put("totalPages", userJSON.optJSONObject("users").opt("totalPages"));
				retJson.put("firstPage", userJSON.optJSONObject("users").opt("firstPage"));
				retJson.put("lastPage", userJSON.optJSONObject("users").opt("lastPage"));
				retJson.put("last", userJSON.optJSONObject("users").opt("last"));
				retJson.put("numberOfElements", userJSON.optJSONObject("users").opt("numberOfElements"));
				retJson.put("first", userJSON.optJSONObject("users").opt("first"));
				retJson.put("sort", new JSONObject());
				retJson.put("size", userJSON.optJSONObject("users").opt("size"));
				retJson.put("number", userJSON.optJSONObject("users").opt("number"));
			}
			return retJson.toString();
		}
		try {
			// On failure the empty retJson yields "{}", as in queryUserPageByRole.
			retJson = net.sf.json.JSONObject.fromObject(this.getUserPageByRoleId(param, false));
		} catch (Exception e) {
			log.error("根据角色id查询用户异常：", e);
		}
		if (retJson == null) {
			return null;
		} else {
			return getUserContent(retJson, false);
		}
	}
}
