/*
 * Spring MVC controller under /roleMGT that creates, updates, deletes and lists roles and links
 * roles to apps. Each endpoint builds a JsonResponse, does its work in a try block and turns each
 * caught exception type into a failed response with a fixed message. Create and update decode the
 * body into a Role, run validateRole, then branch on IntegrationVerifyUtils.isPermissionVerified()
 * between the integration verify service and the local role service. Saving role–app links follows
 * the same switch: the local permission service, or tenantAppSave, which cancels unchecked apps,
 * assigns checked ones through the app-center adapter and then clears the cached app maps.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.iweb.event.tookit.JsonMapper;
import com.galnovex.uap.annotation.LiceControlAuto;
import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.AppGroup;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.process.model.AppPermissionListModel;
import com.galnovex.uap.wb.process.saveroleapp.RoleAppModule;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.integration.IRoleIntegService;
import com.galnovex.uap.wb.service.management.IAppGroupService;
import com.galnovex.uap.wb.service.management.IAppService;
import com.galnovex.uap.wb.service.management.IIntegrationVerifyService;
import com.galnovex.uap.wb.service.management.adapter.IRoleAppCenterAdapterService;
import com.galnovex.uap.wb.service.management.label.ILabelRelationService;
import com.galnovex.uap.wb.service.permission.IRolePermissionService;
import com.galnovex.uap.wb.service.permission.IUserRoleService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IValidationConst;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;
import com.galnovex.uap.wb.utils.JSONToObjectUtils;
import com.galnovex.uap.wb.utils.JsonResponse;

import iuap.portal.util.JsonUtil;
import iuap.portal.web.BaseController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.StaleObjectStateException;
import org.hibernate.exception.ConstraintViolationException;
import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.orm.ObjectOptimisticLockingFailureException;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springside.modules.web.Servlets;

/**
 * 角色管理控制器
 *
 */
@Controller
@RequestMapping(value = "/roleMGT")
@LiceControlAuto(productCode = "010004")
public class RoleMGTController extends BaseController {

	private Logger log = LoggerFactory.getLogger(RoleMGTController.class);

	@Autowired
	private IRoleIntegService roleIntegService;

	@Autowired
	private IIntegrationVerifyService integrationVerifyService;

	@Autowired
	private IWBPubRoleService roleService;
	
	@Autowired
	private IAppGroupService groupsService;

	@Autowired
	private ILabelRelationService labelRelationService;

	@Autowired
	private IAppService appService;

	@Autowired
	private IWBUserService userService;

	@Autowired
	private IUserRoleService userRoleService;

	/**
	 * Used only by clearCache, to set the tenant update flag and drop cached app maps.
	 */
	@Autowired
	private CacheManager cacheManager;

	@Autowired
	private IRolePermissionService rolePermissionService;

	@Autowired
	private IWBPubRoleService wbpubRoleService;

	@Autowired
	private IRoleAppCenterAdapterService roleAppCenterAdapter;

	/**
	 * 创建角色
	 *
	 * @return 操作结果
	 */
	@RequestMapping(value = "/create", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse create(@RequestBody String data) {
		JsonResponse jsonRet = new JsonResponse();
		try {

			// Runs on the raw body before CommonUtils.dataDecode, so a body containing a percent
			// sign is rejected before any decoding or mapping.
			if (CommonUtils.isDataStrContainsPercentSign(data)) {
				jsonRet.failed("角色编码为数字、字母、下划线或其组合！");
				return jsonRet;
			}

			// jsonToObj returns an Object that is cast here; a body that maps to another type
			// throws ClassCastException, which lands in the final Exception handler.
			Role entity = (Role) JSONToObjectUtils.jsonToObj(CommonUtils.dataDecode(data));

			// validateRole returns null when the role passes, otherwise the first failing message,
			// which is sent back unchanged.
			String msg = validateRole(jsonRet, entity);

			if (StringUtils.isNotBlank(msg)) {
				jsonRet.failed(msg);
				return jsonRet;
			}

			// In integration mode the reply carries only the message; the local path also returns
			// the new role's id under "data".
			if (IntegrationVerifyUtils.isPermissionVerified()) {
				integrationVerifyService.saveEntityIntegration(entity);
				jsonRet.success("保存角色成功！");
			} else {
				Role savedRole = roleService.saveEntity(entity);
				jsonRet.success("保存角色成功！", "data", savedRole.getId());
			}

		} catch (StaleObjectStateException stateE) {
			jsonRet.failed("当前数据已被他人操作，请刷新数据后重试。");
			log.error(stateE.getMessage(), stateE);

		} catch (BusinessException bizE) {
			jsonRet.failed("角色新增业务异常!");
			log.error("角色新增业务异常：", bizE);
		} catch (UserCenterIntegException ucE) {
			jsonRet.failed("用户中心集成角色新增业务异常!");
			log.error("用户中心集成角新增业务异常：", ucE);
		} catch (IOException e) {
			jsonRet.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		} catch (DataIntegrityViolationException | ConstraintViolationException e) {
			jsonRet.failed("角色编码不能重复!");
			log.error("服务异常:", e);
		} catch (Exception e) {
			jsonRet.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return jsonRet;
	}

	/**
	 * 校验对象的信息
	 * 
	 * @param jsonRet
	 * @param entity
	 * @return
	 * @throws BusinessException
	 */
	private String validateRole(JsonResponse jsonRet, Role entity) throws BusinessException {
		// Non-blank checks run first, so the code lookup below never runs with a blank code.
		String noneBlankValdationResult = nonBlankValidation(entity);
		if (StringUtils.isNotBlank(noneBlankValdationResult)) {
			return noneBlankValdationResult;
		}

		// The duplicate-code lookup runs only for an entity without an id. An update whose id is
		// set therefore keeps its own code without matching itself.
		if (StringUtils.isBlank(entity.getId())) {
			String repeatabilityValidationResult = repeatabilityValidation(entity);
			if (StringUtils.isNoneBlank(repeatabilityValidationResult)) {
				return repeatabilityValidationResult;
			}
		}

		// The code must also satisfy IValidationConst.isCodeMatches; this check runs last, after
		// blank and duplicate checks.
		if (!StringUtils.isBlank(entity.getRoleCode()) && !IValidationConst.isCodeMatches(entity.getRoleCode())) {
			return "角色编码为数字、字母、下划线或其组合!";
		}
		return null;
	}

	/**
	 * 编辑角色
	 * 
	 * @param data
	 */
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse update(@RequestBody String data) {
		JsonResponse jsonRet = new JsonResponse();
		try {
			if (CommonUtils.isDataStrContainsPercentSign(data)) {
				jsonRet.failed("用户编码为数字、字母、下划线或其组合！");
				return jsonRet;
			}

			Role entity = (Role) JSONToObjectUtils.jsonToObj(CommonUtils.dataDecode(data));

			// Same validation as create; an update body with a blank id also goes through the
			// duplicate-code check.
			String msg = validateRole(jsonRet, entity);
			if (StringUtils.isNotBlank(msg)) {
				jsonRet.failed(msg);
				return jsonRet;
			}

			if (IntegrationVerifyUtils.isPermissionVerified()) {
				integrationVerifyService.updateIntegration(entity);
			} else {
				roleService.updateRole(entity);
			}

			jsonRet.success("角色更新成功！");
		} catch (StaleObjectStateException stateE) {
			jsonRet.failed("当前数据已被他人操作，请刷新数据后重试。");
			log.error(stateE.getMessage(), stateE);
		} catch (BusinessException bizE) {
			jsonRet.failed("角色更新业务异常!");
			log.error("角色更新业务异常：", bizE);
		} catch (UserCenterIntegException ucE) {
			jsonRet.failed("用户中心集成角色更新业务异常!");
			log.error("用户中心集成角色更新业务异常：", ucE);
		} catch (IOException e) {
			jsonRet.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		} catch (ClassNotFoundException e) {
			jsonRet.failed("json映射角色实体异常！");
			log.error("服务异常：", e);
		} catch (DataIntegrityViolationException | ConstraintViolationException e) {
			jsonRet.failed("角色编码不能重复!");
			log.error("角色编码不能重复:", e);
		} catch (ObjectOptimisticLockingFailureException e) {
			jsonRet.failed("当前数据已被他人操作，请刷新后重试！");
		} catch (Exception e) {
			jsonRet.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return jsonRet;
	}

	/**
	 * 删除角色
	 * 
	 * @param id
	 *            角色主键
	 */
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse delete(@PathVariable("id") String id) {
		JsonResponse jsonRet = new JsonResponse();

		try {

			// The integration service returns the role's users as a JSON array string. A blank
			// string or an empty array lets the delete proceed; any element blocks it.
			String roleHasUser = integrationVerifyService.roleHasUsersIntegration(id);

			if (StringUtils.isNotBlank(roleHasUser)) {
				// A malformed string makes the org.json constructor throw JSONException, handled
				// below as a delete failure.
				JSONArray jarray = new JSONArray(roleHasUser);
				if (jarray.length() > 0) {
					jsonRet.failed("已经关联用户的角色不允许删除！");
					return jsonRet;
				}

			}

			integrationVerifyService.deleteByIdIntegration(id);
			jsonRet.success("删除成功！");
		} catch (StaleObjectStateException stateE) {
			jsonRet.failed("当前数据已被他人操作，请刷新数据后重试。");
			log.error(stateE.getMessage(), stateE);
		} catch (BusinessException bizE) {
			jsonRet.failed("角色删除业务异常!");
			log.error("角色删除业务异常：", bizE);
		} catch (JSONException e) {
			jsonRet.failed("角色删除业务异常!");
			log.error("角色删除业务异常：", e);
		}
		return jsonRet;
	}

	/**
	 * 获取角色列表（不分页）
	 */
	@RequestMapping(value = "/listAll", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse listAll() {
		JsonResponse jsonRet = new JsonResponse();
		try {
			// The JSONArray from the integration service is placed under "data" as is, with no
			// conversion.
			net.sf.json.JSONArray jsonData = roleIntegService.listAll();
			jsonRet.success("查询成功！", "data", jsonData);

		} catch (BusinessException bizE) {
			jsonRet.failed("角色列表显示业务异常!");
			log.error("角色列表显示业务异常：", bizE);
		} catch (UserCenterIntegException ucE) {
			jsonRet.failed("用户中心集成获取角色列表异常!");
			log.error("用户中心集成获取角色列表异常：", ucE);
		} catch (JSONException e) {
			jsonRet.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		} catch (IOException e) {
			jsonRet.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}

		return jsonRet;
	}

	/**
	 * 获取角色列表（分页）
	 */
	@RequestMapping(value = "/listRolePage", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse listRolePage(@RequestParam(value = "pn", defaultValue = "1") int pageNumber,
			@RequestParam(value = "ps", defaultValue = "20") int pageSize,
			@RequestParam(value = "sortType", defaultValue = "auto") String sortType,
			@RequestParam(value = "queryParam", defaultValue = "") String queryParam, Model model,
			HttpServletRequest request) {
		JsonResponse jsonRet = new JsonResponse();

		try {
			Map<String, Object> searchParams = new HashMap<String, Object>();

			// Only request parameters prefixed with "search_" become search criteria; they are
			// turned into the query map by CommonUtils.buildSearchParam.
			searchParams = Servlets.getParametersStartingWith(request, "search_");// 前缀为search_的参数
			// Page number (default 1), size (default 20) and sort type (default "auto") are passed
			// to buildPageRequest, which decides the page base and sort order.
			PageRequest pageRequest = roleService.buildPageRequest(pageNumber, pageSize, sortType);
			Page<WBRole> rolePage = wbpubRoleService.listRolePage(CommonUtils.buildSearchParam(searchParams),
					pageRequest);
			jsonRet.success("查询成功!", "data", rolePage);
		} catch (BusinessException bizE) {
			jsonRet.failed("角色列表分页显示业务异常!");
			log.error("角色列表分页显示业务异常：", bizE);
		} catch (IOException e) {
			jsonRet.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		} catch (Exception e) {
			jsonRet.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return jsonRet;
	}

	/**
	 * 获取角色列表（分页）
	 */
	@RequestMapping(value = "/listWithPaging", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse listWithPaging(@RequestBody String data) {
		JsonResponse jsonRet = new JsonResponse();
		try {
			// The raw body is forwarded to the integration service; its string reply is parsed as
			// a JSON object and returned under "data".
			String rtnVal = roleIntegService.listWithPaging(data);
			net.sf.json.JSONObject obj = net.sf.json.JSONObject.fromObject(rtnVal);
			jsonRet.success("查询成功", "data", obj);

		} catch (BusinessException bizE) {
			jsonRet.failed("角色列表分页显示业务异常!");
			log.error("角色列表分页显示业务异常：", bizE);
		} catch (UserCenterIntegException ucE) {
			jsonRet.failed("用户中心集成分页获取角色列表异常!");
			log.error("用户中心集成分页获取角色列表异常：", ucE);
		} catch (JSONException e) {
			jsonRet.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		} catch (IOException e) {
			jsonRet.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		}
		return jsonRet;
	}

	@RequestMapping(value = "/findOne/{id}", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> findOne(@PathVariable("id") String id) {
		return null;
	}

	/**
	 * 获取角色标签下的小程序列表及该角色已关联的小程序
	 */
	@RequestMapping(value = "/appPermissionList", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse listAllLittleApp(HttpServletRequest request, HttpServletResponse response) {
		JsonResponse results = new JsonResponse();
		// The role id comes from the query string, not from a JSON body.
		String roleId = request.getParameter("roleId");

		List<App> appList = null;
		List<AppGroup> groupList =null;
		try {

			WBRole r = (WBRole) roleService.findById(roleId);

			List<String> checkedAppIds = new ArrayList();

			// The ids already granted to the role are the permissionId of each RolePermission row;
			// a null or empty result leaves the list empty.
			List<RolePermission> checkedApps = rolePermissionService.findAllFuncByRoleId(roleId);
			if (null != checkedApps && !checkedApps.isEmpty()) {
				for (RolePermission app : checkedApps) {
					checkedAppIds.add(app.getPermissionId());
				}
			}

			List<String> labelcodes = new ArrayList();
			// Only the role's single label is used to pick candidate apps.
			labelcodes.add(r.getLabel());

			// Ids of sources of type "app" that are tied to that label; these apps become the
			// offered list.
			List<String> appIds = labelRelationService.findSourceIds(labelcodes, "app");

			appList = appService.getByIds(appIds);
			
			// A set removes repeated group ids, so each group is fetched once; apps in groups g1,
			// g1, g2 give the ids g1 and g2.
			Set<String> groupIds=new HashSet<String>();
			for(App app: appList){
				groupIds.add(app.getGroupId());
			}
			groupList = groupsService.getByIds(new ArrayList<String>(groupIds));
			

			// Bundles offered apps, their groups, the checked ids and the role. Any exception in
			// the steps above yields the single "查询失败" reply.
			AppPermissionListModel appModel = new AppPermissionListModel(appList, groupList, checkedAppIds, r);
			results.success("查询成功！", "data", appModel);

		} catch (Exception e) {
			results.failed("查询失败");
			log.error(e.getMessage(), e);
		}
		return results;
	}

	/**
	 * 保存角色与小程序之间的关系
	 */
	@RequestMapping(value = "/saveRoleApp", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse saveRoleApp(HttpServletRequest request, HttpServletResponse response) {
		JsonResponse results = new JsonResponse();

		try {
			RoleAppModule appModule = null;
			String strparam = getParameter(); // 获得请求的JSON参数
			JSONObject paramJson = JSONObject.fromObject(strparam);
			// Three cases: no isHasAppid key maps the whole body to RoleAppModule; isHasAppid
			// false builds the module from roleId and checkedItems; isHasAppid true builds no
			// module here.
			if (paramJson.containsKey("isHasAppid")) { // 判断是否传过有appid数据的字段
				boolean hasAppId = paramJson.getBoolean("isHasAppid");
				if (!hasAppId) { // 装配RoleAppModule对象
					appModule = buildAppModule(paramJson);
				}
			} else {
				appModule = (RoleAppModule) JsonMapper.buildNonDefaultMapper().fromJson(strparam, RoleAppModule.class);
			}

			// In integration mode tenantAppSave rereads the parameters and returns its own
			// response, so the module built above plays no part on that path.
			if (IntegrationVerifyUtils.isPermissionVerified()) {
				return tenantAppSave(request, response);
			} else {
				rolePermissionService.saveRoleApp(appModule);
				results.success("操作成功！");
			}

		} catch (Exception e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		}

		return results;
	}

	/**
	 * 根据roleId和勾选的小程序id组装RoleAppModule对象
	 * 
	 * @param json
	 * @return
	 * @throws BusinessException
	 */
	private RoleAppModule buildAppModule(JSONObject json) throws BusinessException {
		RoleAppModule appModule = new RoleAppModule();
		// optString gives an empty string rather than failing when roleId is missing; the role is
		// then looked up with that value.
		String roleId = json.optString("roleId");
		Role role = roleService.findById(roleId);
		appModule.setRoleCode(role.getRoleCode());
		appModule.setRoleId(roleId);

		net.sf.json.JSONArray checkarray = json.getJSONArray("checkedItems");
		// checkedItems must be present as a JSON array; its elements are taken as app id strings.
		List<String> appIds = (List<String>) net.sf.json.JSONArray.toCollection(checkarray, String.class);

		// With no checked ids the module carries only role code and id, and setCheckedItems is
		// never called.
		if (appIds == null || appIds.isEmpty()) {
			return appModule;
		}

		// Only apps returned by getByIds become items, each copying id and appCode into the
		// save-process App type.
		List<App> apps = appService.getByIds(appIds);

		com.galnovex.uap.wb.process.saveroleapp.App target = null;
		List<com.galnovex.uap.wb.process.saveroleapp.App> aList = new ArrayList<com.galnovex.uap.wb.process.saveroleapp.App>();
		for (App app : apps) {
			target = new com.galnovex.uap.wb.process.saveroleapp.App();
			target.setId(app.getId());
			target.setCode(app.getAppCode());
			aList.add(target);
		}
		appModule.setCheckedItems(aList);
		return appModule;
	}

	private void clearCache(String roleId) throws Exception {

		// The tenant-level "userauthappupdate" flag is set to "1" first. After that, cached app
		// maps are removed for the current user, for the role, and for every user holding the
		// role, keyed by user id.
		cacheManager.set(CommonUtils.getTenantId() + "userauthappupdate", "1");
		cacheManager.removeCache("tenantAuthAppMap" + CommonUtils.getTenantId() + CommonUtils.getUserId());
		cacheManager.removeCache("tenantroleapp" + CommonUtils.getTenantId() + roleId);
		cacheManager
				.removeCache("tenantAuthAppMap" + CommonUtils.getSysCode() + CommonUtils.getTenantId() + CommonUtils.getUserId());

		// After the fixed keys, every user holding the role loses its system-scoped map. With
		// system code "s", tenant "t1" and user "u9", the key removed is "tenantAuthAppMapst1u9".
		List<String> userIds = userRoleService.getUserIdsByRoleId(roleId);
		if (userIds != null && !userIds.isEmpty()) {
			List<WBUser> users = userService.getByIds(userIds);
			for (WBUser user : users) {
				cacheManager.removeCache("tenantAuthAppMap" + CommonUtils.getSysCode() + CommonUtils.getTenantId() + user.getId());
			}
		}

	}

	/**
	 * Each checked item is either a JSON object with id and code or a bare id string; a null or
	 * empty checked list gives an empty result.
	 */
	private List<RolePermission> buildRolePermissionList(net.sf.json.JSONArray checkedItems,
			net.sf.json.JSONArray uncheckedItems, String roleId) {
		List<RolePermission> results = new ArrayList<RolePermission>();
		if (checkedItems == null || checkedItems.isEmpty()) {
			return results;
		}

		for (int i = 0; i < checkedItems.size(); i++) {
			RolePermission entity = buildRolePermission(roleId);
			JSONObject obj = checkedItems.optJSONObject(i);

			if (obj == null || obj.isNullObject() || obj.isEmpty()) { // 元素是单纯的id字符串
				// A bare element that reads as the string "null" is skipped and adds no entity.
				String appstr = checkedItems.optString(i);
				if ("null".equals(appstr)) {
					continue;
				}
				// Permission id and an empty code are set only when uncheckedItems is empty or
				// lacks this id; the entity is added either way. With checked ["a","b"] and
				// unchecked ["b"], entity a gets id "a" and entity b gets no id.
				if (uncheckedItems.isEmpty() || !uncheckedItems.contains(appstr)) {
					entity.setPermissionCode(""); // code默认为空
					entity.setPermissionId(appstr);
				}
			} else { // 说明appid存在
				// Object elements supply code and id directly; no unchecked filtering applies to
				// them.
				entity.setPermissionCode(obj.optString("code") == null ? "" : obj.optString("code"));
				entity.setPermissionId(obj.optString("id"));
			}
			results.add(entity);
		}

		return results;
	}

	/**
	 * 构造角色权限关联对象；
	 * 
	 * @param roleId
	 * @return
	 */
	private RolePermission buildRolePermission(String roleId) {
		// Each entity gets a fresh id and the current tenant. The role id is trimmed, so it must
		// not be null; role code is left empty, and permission type is "1", the same type used for
		// app links in assignRoleApp.
		RolePermission results = new RolePermission();

		results.setId(CommonUtils.getEntityId());
		results.setTenantId(CommonUtils.getTenantId());
		results.setRoleId(roleId.trim());
		results.setRoleCode("");
		results.setPermissionType("1");
		return results;
	}

	/**
	 * 租户保存角色关联的小程序
	 */
	@ResponseBody
	public JsonResponse tenantAppSave(HttpServletRequest request, HttpServletResponse response) throws Exception {
		JsonResponse results = new JsonResponse();
		String params = null;
		String roleId = null;
		String checkItems = null;
		String uncheckedItems = null;

		try {

			JSONObject obj = null;
			params = getParameter();
			obj = JSONObject.fromObject(params);
			roleId = obj.getString("roleId");
			Role role = integrationVerifyService.findByIdIntegration(roleId);

			checkItems = obj.getString("checkedItems");
			uncheckedItems = obj.getString("uncheckedItems");
			// checkedItems and uncheckedItems arrive as JSON array strings and are parsed into
			// String arrays of app ids.
			String[] checkItemArray = (String[]) JsonUtil.fromJson(checkItems, String[].class);
			String[] uncheckedItemArray = (String[]) JsonUtil.fromJson(uncheckedItems, String[].class);
			List<App> checkapp = appService.getByIds(Arrays.asList(checkItemArray));
			// Cancelling runs before assigning, so an id in both lists ends up assigned. The cache
			// is cleared only after both adapter calls have succeeded.
			cancelRoleApp(uncheckedItemArray, role);
			assignRoleApp(checkapp, role);
			clearCache(roleId);

			results.success("操作成功！");
		} catch (BusinessException e) {
			results.failed("操作失败！");
			log.error(e.getMessage(), e);
		} catch (JSONException e) {
			results.failed("操作失败！");
			log.error(e.getMessage(), e);
		}

		return results;
	}

	/**
	 * A null or empty list returns without calling the adapter. One app with id "a1" and code "c1"
	 * sends apps [{"permissionId":"a1","permissionCode":"c1","permissionType":"1"}] together with
	 * role code, role id, tenant id and system code.
	 */
	public void assignRoleApp(List<App> checkapp,Role role) throws UserCenterIntegException{
		if(checkapp==null||checkapp.isEmpty()){
			return;
		}
		JSONObject checkjson = new JSONObject();
		net.sf.json.JSONArray checkarray = new net.sf.json.JSONArray();
		for(App app:checkapp){			
			JSONObject appJson = new JSONObject();
			appJson.put("permissionId",app.getId());
			appJson.put("permissionCode",app.getAppCode());
			appJson.put("permissionType","1");
			checkarray.add(appJson);
		}
		checkjson.put("roleCode",role.getRoleCode());
		checkjson.put("roleId",role.getId());
		checkjson.put("tenantId", CommonUtils.getTenantId());
		checkjson.put("systemCode",IntegrationVerifyUtils.getSystemCode());
		checkjson.put("apps",checkarray);
		roleAppCenterAdapter.assignAppToRole(checkjson.toString());		
	}
	
	/**
	 * A null or empty id array returns without calling the adapter; otherwise it sends the role id
	 * and the full id array in one request.
	 */
	public void cancelRoleApp(String[] appIds,Role r) throws UserCenterIntegException{
		if(appIds==null||appIds.length==0){
			return;
		}
		JSONObject obj = new JSONObject();
		obj.put("roleId",r.getId());
		obj.put("appIds", appIds);
		roleAppCenterAdapter.cancelRoleAppRelation(obj.toString());
	}
	
	/**
	 * 对象非空校验
	 * 
	 * @param role
	 * @return
	 */
	private String nonBlankValidation(Role role) {

		// Code is checked before name, so a role missing both gets only the code message.
		if (StringUtils.isBlank(role.getRoleCode())) {
			return "角色编码不能为空!";
		}

		if (StringUtils.isBlank(role.getRoleName())) {
			return "角色名称不能为空!";
		}

		return null;
	}

	/**
	 * 角色编码重复校验
	 * 
	 * @throws BusinessException
	 */
	private String repeatabilityValidation(Role role) throws BusinessException {
		// Any existing role with the same code, whatever its id, fails the check; a null or empty
		// result passes.
		List<Role> codeCheckList = roleService.findByCode(role.getRoleCode());
		if (codeCheckList != null && !codeCheckList.isEmpty()) {
			return "角色编码已存在！";
		}

		return null;
	}

}
