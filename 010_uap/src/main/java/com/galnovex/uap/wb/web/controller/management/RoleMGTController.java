/*
 * Spring MVC controller under /roleMGT that creates, updates, deletes and lists roles and manages
 * which apps a role is granted, answering each call with a JsonResponse. Create and update decode
 * the posted body into a Role and run validateRole's checks in a fixed order. They then dispatch
 * to either the integration verify service or the local role service, depending on
 * IntegrationVerifyUtils.isPermissionVerified(). App assignment has two halves: listAllLittleApp
 * gathers candidate apps, their groups and the role's current grants, and saveRoleApp stores the
 * selection. It saves through the local permission service, or in integration mode through
 * tenantAppSave, which calls cancelRoleApp, then assignRoleApp, and then clears the role cache.
 * Each endpoint turns the exceptions it catches into a failure message and logs most of them.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.iweb.event.tookit.JsonMapper;
import com.galnovex.iuap.utils.PropertyUtil;
import com.galnovex.uap.annotation.LiceControlAuto;
import com.galnovex.uap.app.entity.App;
import com.galnovex.uap.app.service.IAppService;
import com.galnovex.uap.authorization.rolepermission.service.IRolePermissionService;
import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.entity.management.AppGroup;
import com.galnovex.uap.wb.process.model.AppPermissionListModel;
import com.galnovex.uap.wb.process.saveroleapp.RoleAppModule;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.integration.IRoleIntegService;
import com.galnovex.uap.wb.service.management.IAppGroupService;
import com.galnovex.uap.wb.service.management.IIntegrationVerifyService;
import com.galnovex.uap.wb.service.management.adapter.IRoleAppCenterAdapterService;
import com.galnovex.uap.wb.service.management.label.ILabelRelationService;
import com.galnovex.uap.wb.service.permission.IUserRoleService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.AvoidInjectionSql;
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

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.StaleObjectStateException;
import org.hibernate.exception.ConstraintViolationException;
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
 * 角色管理模块
 */

@Controller
@RequestMapping(value = "/roleMGT")
@LiceControlAuto(productCode = "010004")
public class RoleMGTController extends BaseController {
    private Logger log = LoggerFactory.getLogger(RoleMGTController.class);

    /**
     * Supplies the listAll and listWithPaging results, both of which return data already in JSON
     * form.
     */
    @Autowired
    private IRoleIntegService roleIntegService;

    /**
     * Used for create and update in integration mode, for every delete and its linked-user check,
     * and for the role lookup in tenantAppSave.
     */
    @Autowired
    private IIntegrationVerifyService integrationVerifyService;

    /**
     * Handles local save and update, page-request building, role lookups by id or code, and role
     * cache cleanup.
     */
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

    @Autowired
    private CacheManager cacheManager;

    @Autowired
    private IRolePermissionService rolePermissionService;

    /**
     * Has the same type as roleService, but only listRolePage calls it, and only for the page
     * query itself.
     */
    @Autowired
    private IWBPubRoleService wbpubRoleService;
    
    /**
     * Receives the JSON payloads built by assignRoleApp and cancelRoleApp as strings.
     */
    @Autowired
    private IRoleAppCenterAdapterService roleAppCenterAdapter;

    /**
     * 新增保存角色资源
     * 
     * @param data
     *            角色数据
     * @return JsonResponse
     */
    @RequestMapping(value = "/create", method = RequestMethod.POST)
    public @ResponseBody JsonResponse create(@RequestBody String data) {
        JsonResponse jsonRet = new JsonResponse();
        try {
            // The raw body is checked for a percent sign before it is decoded. If one is found,
            // the request fails with the role-code format message and nothing is parsed.
            if (CommonUtils.isDataStrContainsPercentSign(data)) {
                jsonRet.failed("角色编码为数字、字母、下划线或其组合！");
                return jsonRet;
            }
            // The decoded text is mapped to an object and cast to Role. A payload that maps to
            // another type fails the cast, and the generic Exception branch reports it as a
            // service error.
            Object obj = JSONToObjectUtils.jsonToObj(CommonUtils.dataDecode(data));
            Role entity = (Role)obj;
            // Returns the first failing check's message, or null when every check passes. A blank
            // result lets the save go ahead.
            String msg = validateRole(jsonRet, entity);
            if (StringUtils.isNotBlank(msg)) {
                jsonRet.failed(msg);
                return jsonRet;
            }

            // In integration mode the response carries no id. The local path returns the saved
            // role's id under "data".
            if (IntegrationVerifyUtils.isPermissionVerified()) {
                integrationVerifyService.saveEntityIntegration(entity);
                jsonRet.success("保存角色成功！");
            } else {
                Role r = roleService.saveEntity(entity);
                jsonRet.success("保存角色成功！", "data", r.getId());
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
            
            log.error("服务异常:",e);
        } catch (Exception e) {
            jsonRet.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }

        return jsonRet;
    }

    /**
     * Runs four checks and stops at the first one that fails. Order matters: nonblank, then
     * duplicate code, then code pattern, then label change.
     */
    private String validateRole(JsonResponse jsonRet, Role entity) throws BusinessException {
        String noneBlankValdationResult = nonBlankValidation(entity);

        if (StringUtils.isNotBlank(noneBlankValdationResult)) {

            return noneBlankValdationResult;
        }

        // This runs before the pattern check, so a malformed code that already exists in the
        // tenant gets the duplicate message instead of the format message.
        String repeatabilityValidationResult = repeatabilityValidation(entity);

        if (StringUtils.isNoneBlank(repeatabilityValidationResult)) {
            return repeatabilityValidationResult;
        }

        // nonBlankValidation has already returned for a blank code, so only the pattern test
        // decides here.
        if (!StringUtils.isBlank(entity.getRoleCode()) && !IValidationConst.isCodeMatches(entity.getRoleCode())) {
            return "角色编码为数字、字母、下划线或其组合!";
        }

        // Does nothing for a new role, because isUsedValidation only acts when the entity carries
        // an id.
        String isUsedValidationResult = isUsedValidation(entity);

        if (StringUtils.isNoneBlank(isUsedValidationResult)) {

            return isUsedValidationResult;
        }

        return null;
    }

    /**
     * 修改角色资源
     * 
     * @param data
     *            角色数据
     * @return JsonResponse
     */
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public @ResponseBody JsonResponse update(@RequestBody String data) {
        JsonResponse jsonRet = new JsonResponse();
        try {
            // Rejects a body containing a percent sign before decoding, the same way create does.
            if (CommonUtils.isDataStrContainsPercentSign(data)) {
                jsonRet.failed("用户编码为数字、字母、下划线或其组合！");
                return jsonRet;
            }
            Object obj = JSONToObjectUtils.jsonToObj(CommonUtils.dataDecode(data));
            Role entity = (Role)obj;

            String msg = validateRole(jsonRet, entity);
            if (StringUtils.isNotBlank(msg)) {
                jsonRet.failed(msg);
                return jsonRet;
            }

            // The success message below is sent on both paths. Neither path returns an id.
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
     * 根据id对角色资源信息进行删除
     * 
     * @param id
     *            角色id
     * @return JsonResponse
     */
    @RequestMapping(value = "/delete/{id}", method = RequestMethod.POST)
    public @ResponseBody JsonResponse delete(@PathVariable("id") String id) {
        JsonResponse jsonRet = new JsonResponse();
        try {
            // The integration service returns JSON array text of the users linked to the role. A
            // blank result or an empty array such as "[]" lets deletion proceed, while a non-empty
            // one blocks it. This check and the delete itself always go through the integration
            // service, whatever the integration mode.
            String roleHasUser = integrationVerifyService.roleHasUsersIntegration(id);
            if (StringUtils.isNotBlank(roleHasUser)) {
                org.json.JSONArray jarray = new org.json.JSONArray(roleHasUser);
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
     * 查询所有角色
     * 
     * @return JsonResponse
     */
    @RequestMapping(value = "/listAll", method = RequestMethod.GET)
    public @ResponseBody JsonResponse listAll() {
        JsonResponse jsonRet = new JsonResponse();
        try {
            // The service result is passed on unchanged under "data".
            JSONArray jsonData = roleIntegService.listAll();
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
     * 分页查询所有角色
     * 
     * @return JsonResponse
     */
    @RequestMapping(value = "/listRolePage", method = RequestMethod.GET)
    public @ResponseBody JsonResponse listRolePage(@RequestParam(value = "pn", defaultValue = "1") int pageNumber,
            @RequestParam(value = "ps", defaultValue = "20") int pageSize,
            @RequestParam(value = "sortType", defaultValue = "auto") String sortType,
            @RequestParam(value = "queryParam", defaultValue = "") String queryParam, Model model,
            HttpServletRequest request) {
        JsonResponse jsonRet = new JsonResponse();
        try {
            Map<String, Object> searchParams = new HashMap<String, Object>();

            // Collects the request parameters whose names start with "search_".
            // CommonUtils.buildSearchParam converts them into the filter given to the page query.
            searchParams = Servlets.getParametersStartingWith(request, "search_");

            // Built from pn (default 1), ps (default 20) and sortType (default "auto").
            PageRequest pageRequest = roleService.buildPageRequest(pageNumber, pageSize, sortType);

            Page<WBRole> rolePage = wbpubRoleService
                    .listRolePage(CommonUtils.buildSearchParam(searchParams), pageRequest);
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
     * 分页查询所有角色
     * 
     * @param data
     *            查询条件及分页请求
     * @return JsonResponse
     */
    @RequestMapping(value = "/listWithPaging", method = RequestMethod.POST)
    public @ResponseBody JsonResponse listWithPaging(@RequestBody String data) {
        JsonResponse jsonRet = new JsonResponse();
        try {

            // The posted body goes to the integration service unparsed. The returned string is
            // parsed into a JSON object for the response.
            String rtnVal = roleIntegService.listWithPaging(data);
            JSONObject obj = JSONObject.fromObject(rtnVal);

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
    public @ResponseBody Map<String, Object> findOne(@PathVariable("id") String id) {

        return null;
    }

    /**
     * 查询所有应用以及应用分组并且应用标识为小应用，角色分配所属组织权限
     * 
     * @param request
     * @param response
     * @return JsonResponse 返回类型
     */
    @AvoidInjectionSql
    @RequestMapping(value = "/appPermissionList", method = RequestMethod.GET)
    public @ResponseBody JsonResponse listAllLittleApp(HttpServletRequest request, HttpServletResponse response) {
        JsonResponse results = new JsonResponse();
        // The role id comes from the query string. Its role is loaded as a WBRole so its label can
        // drive the candidate-app lookup below.
        String roleId = request.getParameter("roleId");
        List<App> appList = null;
        List<AppGroup> groupList = null;
        try {
            WBRole r = (WBRole)roleService.findById(roleId);
            List<String> checkedAppIds = new ArrayList<>();
            // Every permission already granted to the role is collected into checkedAppIds,
            // whatever its type, to mark existing selections.
            List<RolePermission> checkedApps = rolePermissionService.findAllFuncByRoleId(roleId);
            if (checkedApps != null && !checkedApps.isEmpty()) {
                for (RolePermission app : checkedApps) {
                    checkedAppIds.add(app.getPermissionId());
                }
            }

            List<String> appIds = new ArrayList<>();
            String context = PropertyUtil.getPropertyByKey("context.env.info");
            // Only in the "front" environment and for a tenant other than the platform tenant are
            // the candidates the app permissions (type "1") held by the current user. Every other
            // case uses the apps tagged with the role's label in the current tenant.
            if (StringUtils.isNotBlank(context) && "front".equals(context)
                    && !"pk_platform_tenant".equals(CommonUtils.getTenantId())) {
                userRoleService.getByUserId(CommonUtils.getUserId());
                List<RolePermission> rolePermissions = rolePermissionService
                        .findAllFuncByUserId(CommonUtils.getUserId());

                for (RolePermission rolePermission : rolePermissions) {
                    if ("1".equals(rolePermission.getPermissionType())) {
                        appIds.add(rolePermission.getPermissionId());
                    }
                }
            } else {
                List<String> labelcodes = new ArrayList<>();
                labelcodes.add(r.getLabel());
                // 依据标签查找apps
                appIds = labelRelationService.findSourceIds(labelcodes, "app",
                        CommonUtils.getTenantId());

            }
            // If there are no candidate ids, appList and groupList stay null, and the model is
            // built with nulls for both.
            if (CollectionUtils.isNotEmpty(appIds)) {
                appList = appService.getByIds(appIds);
                // 获取所有的appGroup
                Set<String> groupIds = new HashSet<>();
                for (App a : appList) {
                    groupIds.add(a.getGroupId());
                }
                groupList = groupsService.getByIds(new ArrayList<>(groupIds));
            }
            AppPermissionListModel appModel = new AppPermissionListModel(appList, groupList, checkedAppIds, r);
            results.success("查询成功！", "data", appModel);
        } catch (Exception e) {
            results.failed("查询失败");
            log.error(e.getMessage(), e);
        }
        return results;
    }

    @AvoidInjectionSql
    @RequestMapping(value = "/saveRoleApp", method = RequestMethod.POST)
    public @ResponseBody JsonResponse saveRoleApp(HttpServletRequest request, HttpServletResponse response) {
        JsonResponse results = new JsonResponse();
        try {
            RoleAppModule appModule = null;
            String strparam = getParameter();

            JSONObject paramJson = JSONObject.fromObject(strparam);

            // When isHasAppid is present and false, the module is built from roleId and the
            // checkedItems id list. When the flag is absent, the whole JSON is mapped onto
            // RoleAppModule.
            if (paramJson.containsKey("isHasAppid")) {
                if (!paramJson.getBoolean("isHasAppid")) {
                    appModule = buildAppModule(paramJson);
                }
            } else {
                appModule = JsonMapper.buildNonDefaultMapper().fromJson(strparam, RoleAppModule.class);
            }
            // In integration mode, tenantAppSave's response is returned as-is. It reads the
            // parameters itself, so the module built above is not used on that path.
            if (IntegrationVerifyUtils.isPermissionVerified()) {
            	return tenantAppSave(request, response);
            }else {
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
     * Fills the module with the role's id and code, then, for each app found by id, adds a
     * process-model App holding that app's id and app code.
     */
    private RoleAppModule buildAppModule(JSONObject json) throws BusinessException {
        RoleAppModule appModule = new RoleAppModule();
        String roleId = json.optString("roleId");
        Role role = roleService.findById(roleId);
        appModule.setRoleCode(role.getRoleCode());
        appModule.setRoleId(roleId);
        JSONArray checkarray = json.getJSONArray("checkedItems");
        // checkedItems must be an array of id strings. An empty array returns the module with role
        // data only and no checked items set.
        List<String> appIds = (List<String>) JSONArray.toCollection(checkarray, String.class);
        if (appIds == null || appIds.isEmpty()) {
            return appModule;
        }
        List<App> apps = appService.getByIds(appIds);
        // Written with its full name so it is not confused with the App entity imported at the
        // top.
        com.galnovex.uap.wb.process.saveroleapp.App a = null;
        List<com.galnovex.uap.wb.process.saveroleapp.App> aList = new ArrayList<>();
        for (App app : apps) {
            a = new com.galnovex.uap.wb.process.saveroleapp.App();
            a.setId(app.getId());
            a.setCode(app.getAppCode());
            aList.add(a);
        }
        appModule.setCheckedItems(aList);
        return appModule;
    }

    private List<RolePermission> buildRolePermissionList(JSONArray checkedItems, JSONArray uncheckedItems,
            String roleId) {
        List<RolePermission> results = new ArrayList<>();
        if (checkedItems == null || checkedItems.isEmpty()) {
            return results;
        }

        for (int i = 0; i < checkedItems.size(); i++) {
            RolePermission entity = buildRolePermission(roleId);
            JSONObject obj = checkedItems.optJSONObject(i);
            if (obj == null || obj.isNullObject() || obj.isEmpty()) {
                String appstr = checkedItems.optString(i);
                if ("null".equals(appstr)) {
                    continue;
                }
                if (uncheckedItems.isEmpty() || !uncheckedItems.contains(appstr)) {
                    entity.setPermissionCode("");
                    entity.setPermissionId(appstr);
                }
            } else {
                entity.setPermissionCode(obj.optString("code") == null ? "" : obj.optString("code"));
                entity.setPermissionId(obj.optString("id"));
            }
            results.add(entity);
        }
        return results;
    }

    private RolePermission buildRolePermission(String roleId) {
        RolePermission results = new RolePermission();
        results.setId(CommonUtils.getEntityId());
        results.setTenantId(CommonUtils.getTenantId());
        results.setRoleId(roleId.trim());
        results.setRoleCode("");
        results.setPermissionType("1");
        return results;
    }

    
    /**
     * Has no request mapping of its own. In the code shown it runs only from saveRoleApp's
     * integration branch, which catches anything thrown here other than BusinessException and
     * JSONException and reports "操作失败！".
     */
    @ResponseBody
    public JsonResponse tenantAppSave(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JsonResponse results = new JsonResponse();
        String params = null;
        String roleId = null;
        String checkItems = null;
        String uncheckedItems = null;
        try {
             params = getParameter();
             JSONObject obj = JSONObject.fromObject(params);
             roleId = obj.getString("roleId");
             Role role = integrationVerifyService.findByIdIntegration(roleId);
             // checkedItems and uncheckedItems are read as JSON array text of app ids, for example
             // ["a1","a2"], and then parsed into string arrays.
             checkItems = obj.getString("checkedItems");
             uncheckedItems =  obj.getString("uncheckedItems");
             
             String[] checkItemArray = JsonUtil.fromJson(checkItems, String[].class);
             String[] uncheckedItemArray = JsonUtil.fromJson(uncheckedItems, String[].class);
             
             List<App> checkapp = appService.getByIds(Arrays.asList(checkItemArray));
             
            // Unchecked ids are cancelled through the adapter before the checked apps are
            // assigned. The two calls always run in this order.
            cancelRoleApp(uncheckedItemArray,role);

            assignRoleApp(checkapp, role);
            
            // The cache is cleared by role id and code only after both adapter calls return. A
            // failure in either call skips the cleanup.
            roleService.cleanRoleCache(roleId,role.getRoleCode());
            results.success("操作成功！");
        } catch (BusinessException|JSONException e) {
            results.failed("操作失败！");
            log.error(e.getMessage(),e);
        }
        return results;

    }

	/**
	 * A null or empty list returns without calling the adapter. Otherwise one payload is sent
	 * holding the role code, role id, tenant, system code and an apps array, with one entry per
	 * app.
	 */
	public void assignRoleApp(List<App> checkapp,Role role) throws UserCenterIntegException {
		if (checkapp==null||checkapp.isEmpty()) {
			return;
		}
		JSONObject checkjson = new JSONObject();
		JSONArray checkarray = new JSONArray();
		for (App app : checkapp) {
			JSONObject appJson = new JSONObject();
			appJson.put("permissionId", app.getId());//权限流水标识
			appJson.put("permissionCode",app.getAppCode() );//权限编码标识				
			// Type "1" marks an app permission, which is the same value listAllLittleApp filters
			// on when it collects the current user's apps.
			appJson.put("permissionType", "1");//权限类型
			checkarray.add(appJson);
		}
		checkjson.put("roleCode",role.getRoleCode());//角色编码
		checkjson.put("roleId", role.getId());//角色主键
		checkjson.put("tenantId", CommonUtils.getTenantId());//租户
		checkjson.put("systemCode", IntegrationVerifyUtils.getSystemCode());//系统标识
		checkjson.put("apps",checkarray);//所有的app应用
		roleAppCenterAdapter.assignAppToRole(checkjson.toString());
	}

	/**
	 * A null or empty id array returns without calling the adapter. Otherwise the role id and the
	 * id array are sent together in one payload.
	 */
	public void cancelRoleApp(String [] appIds,Role role) throws UserCenterIntegException {
		if (appIds==null||appIds.length==0) {
			return;
		}
		JSONObject obj = new JSONObject();
        obj.put("roleId", role.getId());
        obj.put("appIds", appIds);
        roleAppCenterAdapter.cancelRoleAppRelation(obj.toString());
	}
    /**
     * 验证非空字段
     * 
     * @param role
     * @return
     */
    private String nonBlankValidation(Role role) {
        // The code is checked before the name, so a role missing both gets the code message.
        if (StringUtils.isBlank(role.getRoleCode())) {
            return "角色编码不能为空!";
        }
        if (StringUtils.isBlank(role.getRoleName())) {
            return "角色名称不能为空!";
        }
        return null;
    }

    private String repeatabilityValidation(Role role) throws BusinessException {
        // Matches are filtered again below by the current tenant id. A match whose tenant id is
        // blank never counts.
        List<Role> codeCheckList = roleService.findByCodeByTenantId(role.getRoleCode());
        if (codeCheckList != null && !codeCheckList.isEmpty()) {
            for (Role r : codeCheckList) {
                // For a new role (blank id), any same-tenant match means the code is taken. For an
                // update, a match only counts if its id differs. For example, updating r1 with
                // code ADMIN passes when the only match is r1 itself, and fails when r2 in the
                // same tenant also has ADMIN.
                if (StringUtils.isBlank(role.getId())) {
                    if (StringUtils.isNotBlank(r.getTenantId()) && r.getTenantId().equals(CommonUtils.getTenantId())) {
                        return "角色编码已存在！";
                    }
                } else {
                    if (StringUtils.isNotBlank(r.getTenantId()) && r.getTenantId().equals(CommonUtils.getTenantId())
                            && !r.getId().equals(role.getId())) {
                        return "角色编码已存在！";
                    }
                }
            }
        }
        return null;
    }

    /**
     * Applies to updates only. Changing the label is refused while the role holds any permission,
     * and an unchanged label passes without the permission lookup. Any exception during the check,
     * such as a role that is not a WBRole, is logged and the check fails.
     */
    private String isUsedValidation(Role role) throws BusinessException {

        if (!StringUtils.isBlank(role.getId())) {
            try {
                WBRole oldRole = (WBRole)roleService.findById(role.getId());
                // StringUtils.equals treats two null labels as equal, so a role whose label stays
                // null also skips the permission lookup.
                if (StringUtils.equals(oldRole.getLabel(), ((WBRole)role).getLabel())) {
                    return null;
                }
                // Any permission row held by the role blocks the label change, whatever its type.
                List<RolePermission> rolePermissions = rolePermissionService.getByRoleId(role.getId());
                if (rolePermissions != null && rolePermissions.size() > 0) {
                    return "当前角色已经分配功能，请先取消分配功能再修改角色类型！";
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                return "服务异常，请稍后重试！";
            }
            return null;
        }
        return null;
    }

}
