/*
 * Spring MVC controller under /appMGT. It creates, updates, deletes, lists and looks up apps, and
 * builds the current user's app list grouped by app group. Create and update read the raw JSON
 * body twice: once into an App entity, and once into a JSONObject whose "label" field
 * processLabels turns into a list. Delete runs two guard checks first: role authorization
 * (isAuthed), then menu references (isUsedInMenu). Each endpoint catches service exceptions by
 * type and returns either a failed JsonResponse or a map whose status is 1 on success and 0 on
 * failure. appCenterList calls queryUserApps, which picks an authorization source from
 * IntegrationVerifyUtils and groups the result.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.alibaba.fastjson.JSONArray;
import com.galnovex.uap.annotation.LiceControlAuto;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.label.LabelRelation;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.AppGroup;
import com.galnovex.uap.wb.entity.management.WBAppMenu;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.process.model.WBAppsVal;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.management.IAppGroupService;
import com.galnovex.uap.wb.service.management.IAppService;
import com.galnovex.uap.wb.service.management.IWBAppMenuService;
import com.galnovex.uap.wb.service.management.adapter.IRoleAppCenterAdapterService;
import com.galnovex.uap.wb.service.management.label.ILabelRelationService;
import com.galnovex.uap.wb.service.permission.IRolePermissionService;
import com.galnovex.uap.wb.service.pubservice.IWBPubAppService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;
import com.galnovex.uap.wb.utils.JsonResponse;

import iuap.portal.exception.PortalServiceException;
import iuap.portal.util.JsonUtil;
import iuap.portal.web.BaseController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.StaleObjectStateException;
import org.hibernate.exception.ConstraintViolationException;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.data.domain.Page;
import org.springframework.orm.ObjectOptimisticLockingFailureException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/appMGT")
public class AppMGTController extends BaseController {

	private static final Logger log = LoggerFactory.getLogger(AppMGTController.class);

	@Autowired
	private IWBPubAppService apppubService;
	@Autowired
	private IAppService appService;
	/**
	 * Used only when IntegrationVerifyUtils reports user-center integration. Otherwise
	 * rolePermissionService answers the same authorization questions.
	 */
	@Autowired
	private IRoleAppCenterAdapterService roleAppAdapterService;
	@Autowired
	private IWBAppMenuService appMenuService;
	@Autowired
	private ILabelRelationService labelRelationService;
	@Autowired
	private IWBUserService userService;
	/**
	 * Serves both branches. With integration on, it supplies getAuthApp. With integration off, it
	 * supplies the role lookups by function id and by user id and type.
	 */
	@Autowired
	private IRolePermissionService rolePermissionService;
	@Autowired
	private IAppGroupService groupService;

	/**
	 * Requires a "label" key. The labels parsed from the body replace whatever labels JsonUtil
	 * mapped onto the entity before it is saved.
	 */
	@RequestMapping(value = "/create", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse create(@RequestBody String data) {
		JsonResponse results = new JsonResponse();
		try {
			// The body is parsed twice. The JSONObject exposes the raw "label" value, which may be
			// a string or an array, while JsonUtil builds the entity. A malformed body fails here
			// with JSONException.
			JSONObject jparam = new JSONObject(data);
			App entity = JsonUtil.fromJson(data, App.class);
			// Only the key's presence is checked, so an empty string or empty array still passes.
			if (!jparam.has("label")) {
				results.failed("标签不能为空！");
				return results;
			}
			entity.setLabels(processLabels(jparam));
			appService.saveEntity(entity);
			results.success("success!");
		} catch (StaleObjectStateException stateE) {
			results.failed("当前数据已被他人操作，请刷新数据后重试!");
			log.error(stateE.getMessage(), stateE);
		} catch (BusinessException bizE) {
			results.failed("新增应用业务异常!");
			log.error("新增应用业务异常:", bizE);
		} catch (UserCenterIntegException ucE) {
			results.failed("用户中心集成新增应用异常!");
			log.error("用户中心集成新增应用异常:", ucE);
		} catch (IOException e) {
			results.failed("服务异常,请稍后重试!");
			log.error("服务异常:", e);
		} catch (DataIntegrityViolationException | ConstraintViolationException e) {
			results.failed("应用编码不能重复!");
			log.error("服务异常:", e);
		} catch (JSONException e) {
			results.failed("服务异常,请稍后重试!");
			log.error("服务异常:", e);
		}
		return results;
	}

	/**
	 * Follows the same flow as create but calls updateEntity. Optimistic-locking failures are
	 * reported as concurrent modification. A PortalServiceException's own message is returned to
	 * the caller, and any other exception becomes a generic service error.
	 */
	@Deprecated
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse update(@RequestBody String data) {
		JsonResponse results = new JsonResponse();
		try {
			JSONObject jparam = new JSONObject(data);
			App entity = JsonUtil.fromJson(data, App.class);
			if (!jparam.has("label")) {
				results.failed("标签不能为空！");
				return results;
			}
			entity.setLabels(processLabels(jparam));
			appService.updateEntity(entity);
			results.success("success!");
		} catch (StaleObjectStateException | ObjectOptimisticLockingFailureException stateE) {
			results.failed("当前数据已被他人操作，请刷新数据后重试！");
			log.error(stateE.getMessage(), stateE);
		} catch (BusinessException bizE) {
			results.failed("修改应用业务异常!");
			log.error("修改应用业务异常:", bizE);
		} catch (UserCenterIntegException ucE) {
			results.failed("用户中心集成修改应用异常!");
			log.error("用户中心集成修改应用异常:", ucE);
		} catch (IOException e) {
			results.failed("服务异常,请稍后重试!");
			log.error("服务异常:", e);
		} catch (DataIntegrityViolationException dive) {
			results.failed("应用编码已存在！");
			log.error("服务异常:", dive);
		} catch (JSONException e) {
			results.failed("服务异常,请稍后重试!");
			log.error("服务异常:", e);
		} catch (PortalServiceException e) {
			results.failed(e.getMessage());
			log.error(e.getMessage(), e);
		} catch (Exception e) {
			results.failed("服务异常,请稍后重试!");
			log.error("服务异常:", e);
		}
		return results;
	}

	/**
	 * 根据id删除应用
	 * 
	 * @param id
	 */
	@Deprecated
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse delete(@PathVariable(value = "id") String id) {
		JsonResponse results = new JsonResponse();
		try {
			// The authorization check runs first, then the menu check. Both must return false
			// before appService.delete is reached.
			if (isAuthed(id)) {
				results.failed("已授权的小应用不允许删除！");
				return results;
			}
			if (isUsedInMenu(id)) { // 菜单已关联不允许删除
				results.failed("菜单已关联的小应用不允许删除！");
				return results;
			}
			appService.delete(id);
			results.success("success!");
		} catch (StaleObjectStateException | ObjectOptimisticLockingFailureException | EmptyResultDataAccessException stateE) {
			results.failed("当前数据已被他人操作，请刷新数据后重试!");
			log.error(stateE.getMessage(), stateE);
		} catch (BusinessException bizE) {
			results.failed("删除应用业务异常!");
			log.error("删除应用业务异常:", bizE);
		} catch (UserCenterIntegException ucE) {
			results.failed("用户中心集成删除应用异常!");
			log.error("用户中心集成删除应用异常:", ucE);
		}catch (PortalServiceException e) {
			results.failed(e.getMessage());
			log.error(e.getMessage(), e);
		} catch (Exception e) {
			results.failed("服务异常，请稍后重试!");
			log.error("服务异常:", e);
		}

		return results;
	}

	/**
	 * An id with no matching app returns false, so deletion is not blocked here. Otherwise the
	 * app's code is compared case-insensitively with each menu's layoutId; for example, code
	 * "Mail" matches layoutId "mail". The loop stops at the first hit.
	 */
	private boolean isUsedInMenu(String appId) throws BusinessException {
		App app = appService.getOne(appId);
		boolean flag = false;
		if (app != null) {
			String appCode = app.getAppCode();
			List<WBAppMenu> appMenuList = new ArrayList<WBAppMenu>();
			try {
				appMenuList = appMenuService.getAll();
			} catch (Exception e) {
				log.error("AppMenuService查询所有异常:", e);
				throw new RuntimeException(e);
			}
			for (WBAppMenu appMenu : appMenuList) {
				if (appCode.equalsIgnoreCase(appMenu.getLayoutId())) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * Returns true as soon as at least one role references the app. With integration on, roles
	 * come from the adapter for the current tenant; with integration off, they come from local
	 * role permissions keyed by the app id as function id. A null or empty result counts as not
	 * authorized.
	 */
	private boolean isAuthed(String appId) throws UserCenterIntegException, Exception {
		if (IntegrationVerifyUtils.isPermissionVerified()) {// 是否进行用户中心集成
			JSONArray arrayObj = roleAppAdapterService.getRoleByAppId(CommonUtils.getTenantId(), appId);
			if (arrayObj != null && arrayObj.size() > 0) {
				return true;
			}
		} else {
			List<RolePermission> roleApp = rolePermissionService.findAllRoleByFuncId(appId);
			if (roleApp != null && roleApp.size() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 查询所有应用
	 */
	@Deprecated
	@RequestMapping(value = "/listAll", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> listAll() {
		// Uses the status/msg/data map shape instead of JsonResponse. Only BusinessException and
		// UserCenterIntegException are caught here.
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			List<App> list = appService.getAll();
			results.put("status", 1);
			results.put("msg", "success");
			results.put("data", list);
		} catch (BusinessException bizE) {
			results.put("status", 0);
			results.put("msg", "应用列表显示业务异常!");
			log.error("应用列表显示业务异常:", bizE);
		} catch (UserCenterIntegException e) {
			results.put("status", 0);
			results.put("msg", "应用列表显示业务异常!");
			log.error("应用列表显示业务异常:", e);
		}
		return results;
	}

	/**
	 * The raw request body is passed unparsed to apppubService, which is responsible for its
	 * paging and filter format.
	 */
	@Deprecated
	@LiceControlAuto(productCode = "010000")
	@RequestMapping(value = "/pagingList", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> pagingList(@RequestBody String data) {
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			Page<App> pagingList = apppubService.listPagingNew(data);
			results.put("status", 1);
			results.put("msg", "success");
			results.put("data", pagingList);
		} catch (BusinessException bizE) {
			results.put("status", 0);
			results.put("msg", "分页查询业务异常!");
			log.error("分页查询应用业务异常：", bizE);
		} catch (JSONException e) {
			results.put("status", 0);
			results.put("msg", "服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}
	
	
	/**
	 * Non-deprecated counterpart of pagingList. Paging is delegated to
	 * appService.listPagingMenuApps with the raw body, and every exception type maps to status 0.
	 */
	@LiceControlAuto(productCode = "010000")
	@RequestMapping(value = "/pagingMenuAppList", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> pagingMenuAppList(@RequestBody String data) {
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			Page<App> pagingList = appService.listPagingMenuApps(data);
			results.put("status", 1);
			results.put("msg", "success");
			results.put("data", pagingList);
		} catch (BusinessException bizE) {
			results.put("status", 0);
			results.put("msg", "分页查询业务异常!");
			log.error("分页查询应用业务异常：", bizE);
		} catch (JSONException e) {
			results.put("status", 0);
			results.put("msg", "服务异常，请稍后重试！");
			log.error("服务异常：", e);
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return results;
	}

	/**
	 * 根据id查询出应用实体
	 * 
	 * @param id
	 */
	@Deprecated
	@RequestMapping(value = "/findOne/{id}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> findOne(@PathVariable(value = "id") String id) {
		// A LinkedHashMap keeps status, msg and data in insertion order in the response.
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		try {
			App app = appService.getOne(id);
			// An unknown id still yields status 1, with data set to null.
			if (app != null) {
				List<LabelRelation> labels = labelRelationService.findBySourceIdAndGroup(app.getId(), "app");
				// The entity's labels are replaced with the label codes from relations in the
				// "app" group. A null relation list leaves them untouched.
				if (labels != null) {
					List<String> applabe = new ArrayList<>();
					for (LabelRelation r : labels) {
						applabe.add(r.getLabelcode());
					}
					app.setLabels(applabe);
				}
			}
			results.put("status", 1);
			results.put("msg", "操作成功！");
			results.put("data", app);
		} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "操作失败！");
			log.error("操作失败：{}", e);
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "服务异常，请稍后重试！");
			log.error("服务异常：{}", e);
		}

		return results;
	}

	/**
	 * 应用页面
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/appCenter/list", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse appCenterList(HttpServletRequest request, HttpServletResponse response) {
		JsonResponse results = new JsonResponse();
		// All three filters are optional. A blank or absent value means no filtering on that
		// field.
		String showway = request.getParameter("showway");
		String areaId = request.getParameter("areaId");
		String groupId = request.getParameter("groupId");
		try {
			WBUser user = userService.getOne(CommonUtils.getUserId());
			if (user == null) {
				results.failed("当前用户查询异常！");
				return results;
			}
			// A user that cannot be found stops here with a failure, before any permission lookup.
			List<WBAppsVal> data = queryUserApps(user, showway, areaId, groupId);
			results.success("success", "data", data);
		} catch (BusinessException e) {
			results.failed("error");
			log.error("查询当前用户所有角色异常！", e);
		} catch (UserCenterIntegException e) {
			results.failed("error");
			log.error("查询当前用户所有角色异常！", e);
		} catch (Exception e) {
			results.failed("error");
			log.error("查询当前用户所有角色异常！", e);
		}
		return results;
	}

	/**
	 * Produces one WBAppsVal per group that contains at least one of the user's apps. An empty
	 * list means the user has no visible apps after filtering.
	 */
	private List<WBAppsVal> queryUserApps(WBUser user, String showway, String areaId, String groupId) throws Exception {
		List<App> appList = new ArrayList<App>();
		List<WBAppsVal> results = new ArrayList<WBAppsVal>();
		List<AppGroup> allGroup = new ArrayList<AppGroup>();
		try {
			Set<String> groupIds = new HashSet<>();
			if (IntegrationVerifyUtils.isPermissionVerified()) {
				Map<String, App> authAppMap = rolePermissionService.getAuthApp(user);
				for (Map.Entry<String, App> m : authAppMap.entrySet()) {
					// Each non-blank filter must equal the app's field exactly. For example,
					// areaId "A1" skips an app whose areaId is "B2" or null, and the next checks
					// are not reached.
					if (StringUtils.isNotBlank(areaId) && !areaId.equals(m.getValue().getAreaId())) {
						continue;
					}
					if (StringUtils.isNotBlank(groupId) && !groupId.equals(m.getValue().getGroupId())) {
						continue;
					}
					if (StringUtils.isNotBlank(showway) && !showway.equals(m.getValue().getShowway())) {
						continue;
					}
					appList.add(m.getValue());
				}
			} else {
				// With integration off, filtering is delegated to appService through
				// getDefaultAppByUserId.
				appList = getDefaultAppByUserId(user.getId(), showway, areaId, groupId);
			}

			// Returning early avoids a group query with no ids.
			if (appList == null || appList.isEmpty()) {
				return results;
			}
			// The HashSet removes duplicates, so three apps in one group produce a single id.
			for (App i : appList) {
				groupIds.add(i.getGroupId());
			}

			List<App> apps = null;
			// Result order follows the order in which getByIds returns the groups.
			allGroup = groupService.getByIds(new ArrayList<>(groupIds));
			// Each group receives the apps whose groupId equals its id. An app whose group is not
			// returned by getByIds appears in no entry.
			for (AppGroup group : allGroup) {
				apps = new ArrayList<App>();
				for (App app : appList) {
					if (app.getGroupId().equals(group.getId())) {
						apps.add(app);
					}
				}
				// groupIndex is converted to a string by concatenation, so a groupIndex of 3
				// becomes "3".
				results.add(new WBAppsVal(group.getName(), group.getGroupIndex() + "", group.getId(), "0", apps));
			}
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
			throw e;
		}
		return results;
	}

	/**
	 * Looks up the user's role permissions of type "1" and turns their permission ids into app
	 * ids. No permissions returns an empty list without querying apps.
	 */
	private List<App> getDefaultAppByUserId(String userId, String showway, String areaId, String groupId) throws Exception {
		List<RolePermission> rolePermissionList = rolePermissionService.getByUserIdAndType(userId, "1");
		if (rolePermissionList == null || rolePermissionList.isEmpty()) {
			return new ArrayList<App>();
		} else {
			List<String> appIds = getPermissionIds(rolePermissionList);
			return appService.getByIdsAndShowWayandGroup(appIds, showway, areaId, groupId);
		}
	}

	/**
	 * Keeps the input order and any duplicate ids. An empty input gives an empty list.
	 */
	private List<String> getPermissionIds(List<RolePermission> permissions) {
		List<String> results = new ArrayList<>();
		for (RolePermission rp : permissions) {
			results.add(rp.getPermissionId());
		}
		return results;
	}

	/**
	 * An array value gives one string per element, so ["a","b"] becomes [a, b]. Any other value is
	 * read through optString as a single entry, so "a" becomes [a].
	 */
	private List<String> processLabels(JSONObject jsonObj) throws JSONException {
		List<String> resluts = new ArrayList<String>();
		if (jsonObj.optJSONArray("label") == null) {
			resluts.add(jsonObj.optString("label"));
		} else {
			for (int i = 0; i < jsonObj.optJSONArray("label").length(); i++) {
				resluts.add(jsonObj.getJSONArray("label").getString(i));
			}
		}
		return resluts;
	}
}
