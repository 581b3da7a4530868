/*
 * Links users to a role or removes such links, for requests under /wbuserrole. assignUserRole
 * reads roleId, roleCode, a userIds array and a flag from the JSON body. With flag 1 it builds new
 * UserRole records through getAssignUserRoles, which loads the users, drops those already holding
 * the role and creates one record per remaining user via getUserRoles. With flag 2 it cancels the
 * role for the listed ids.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.permission.IUserRoleService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.JsonResponse;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/wbuserrole")
public class WBUserRoleController {

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private IUserRoleService userRoleService;

	@Autowired
	private IWBPubRoleService roleService;

	@Autowired
	private IWBUserService userService;

	@RequestMapping(value = "/listByRole", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse disableUser(HttpServletRequest request) {
		JsonResponse json = new JsonResponse();

		String group = request.getParameter("group");

		return json;
	}

	/**
	 * 为角色分配用户
	 * 
	 * @param data
	 */
	@RequestMapping(value = "/assignUserRole", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse assignUserRole(
			@RequestBody String data,
			HttpServletRequest request) {
		JsonResponse json = new JsonResponse();
		try {
			JSONObject param = new JSONObject(data);
			String roleId=param.optString("roleId");
			String roleCode=param.optString("roleCode");
			JSONArray userIds = param.optJSONArray("userIds");
			String flag = param.optString("flag");
			// A missing or empty userIds array is rejected before any service call.
			if(userIds == null || userIds.length() <= 0){
				json.failed("请选择要关联的用户！");
				return json;				
			}
			
			// The list is built before flag is checked, so a cancel request also loads the users
			// and the current assignments.
			List<UserRole> userRoleList = this.getAssignUserRoles(userIds,roleId,roleCode);
			// A flag other than 1 or 2 returns the response with neither success nor failure set.
			if("1".equals(flag)){
				userRoleService.assignUserRole(userRoleList);
				json.success("操作成功！");
			} else if("2".equals(flag)){
				// Cancellation works on the raw id strings from the request, without loading
				// users.
				userRoleService.cancleassignUserRole(roleId, getUserIdsByJsonArray(userIds));
				json.success("操作成功！");
			}			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			json.failed("操作失败！");
		}
		
		return json;
	}
	
	/**
	 * 根据用户id数组获取用户集合
	 * 
	 * @param useridarray
	 * @return
	 * @throws BusinessException
	 */
	private List<WBUser> getAssignUsers(JSONArray useridarray) throws BusinessException {
		List<String> userIdList = this.getUserIdsByJsonArray(useridarray);
		return userService.getByIds(userIdList);
	}

	/**
	 * 将用户id的JSON数组转换为列表，数组为空时返回null
	 * 
	 * @param useridarray
	 * @return
	 */
	private List<String> getUserIdsByJsonArray(JSONArray useridarray) {
		// Each element is read with optString, so numbers or other values become their string
		// form. An empty or null array gives null instead of an empty list.
		if (useridarray != null && useridarray.length() > 0) {
			List<String> userIdList = new ArrayList<String>();
			for (int i = 0; i < useridarray.length(); i++) {
				userIdList.add(useridarray.optString(i));
			}

			return userIdList;
		}
		return null;
	}

	/**
	 * 为尚未关联该角色的用户组装用户角色关联对象
	 * 
	 * @param useridarray
	 * @param roleId
	 * @param roleCode
	 * @return
	 */
	private List<UserRole> getAssignUserRoles(JSONArray useridarray, String roleId, String roleCode) throws Exception {
		List<WBUser> users = this.getAssignUsers(useridarray);
		// Ids already holding the role are skipped below. For example, with userIds [a, b, c] and
		// a already assigned, records are built for b and c only.
		List<String> assignUserIds = userRoleService.getUserIdsByRoleId(roleId);

		if (users != null && !users.isEmpty()) {
			UserRole userRole = null;
			List<UserRole> userRoleList = new ArrayList<UserRole>();
			for (WBUser user : users) {
				if (assignUserIds != null && assignUserIds.contains(user.getId())) {
					continue;
				}

				// getUserRoles adds the new entry to userRoleList itself
				userRole = this.getUserRoles(roleId,roleCode,userRoleList, user);
			}

			return userRoleList;
		}
		// Returns null when no users are found for the given ids, and an empty list when every
		// user already has the role.
		return null;
	}

	/**
	 * 获取关联对象并加入列表
	 * 
	 * @param roleId
	 * @param roleCode
	 * @param userRoleList
	 * @param user
	 * @return
	 */
	private UserRole getUserRoles(String roleId, String roleCode, List<UserRole> userRoleList, WBUser user) {

		// Each record gets a fresh id from CommonUtils.getEntityId and the current tenant from
		// CommonUtils.getTenantId; the user code is the login name.
		UserRole userRole = new UserRole();
		userRole.setId(CommonUtils.getEntityId());
		userRole.setRoleCode(roleCode);
		userRole.setRoleID(roleId);
		userRole.setUserCode(user.getLoginName());
		userRole.setUserID(user.getId());
		userRole.setTenantId(CommonUtils.getTenantId());

		userRoleList.add(userRole);
		return userRole;
	}
}
