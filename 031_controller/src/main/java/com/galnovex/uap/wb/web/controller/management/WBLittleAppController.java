/*
 * Spring MVC controller for assigning small apps to roles and for browsing apps by area, group and
 * keyword, answering under three URL prefixes. Handlers read query parameters or a JSON string
 * from getParameter(), call the app, area, group, label and permission services, and return maps,
 * lists, a JsonResponse or raw JSON text. IntegrationVerifyUtils.isPermissionVerified() switches
 * two paths: when true, roles and assigned apps come from RoleCenter and the role-app adapter, and
 * a group shows all its apps; otherwise they come from local roles, label relations and role
 * permission rows. The handlers catch exceptions from their parsing and service calls, log them,
 * and answer with status 0, null or an empty or partial result. Saving evicts two cache entries so
 * later reads reload the role's apps.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.tenant.sdk.RoleCenter;
import com.galnovex.uap.annotation.LiceControlAuto;
import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.AppArea;
import com.galnovex.uap.wb.entity.management.AppGroup;
import com.galnovex.uap.wb.process.model.WBGroupApp;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.management.IAppAreaService;
import com.galnovex.uap.wb.service.management.IAppGroupService;
import com.galnovex.uap.wb.service.management.IAppService;
import com.galnovex.uap.wb.service.management.IIntegrationVerifyService;
import com.galnovex.uap.wb.service.management.adapter.IRoleAppCenterAdapterService;
import com.galnovex.uap.wb.service.management.label.ILabelRelationService;
import com.galnovex.uap.wb.service.management.label.ILabelService;
import com.galnovex.uap.wb.service.permission.IRolePermissionService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;
import com.galnovex.uap.wb.utils.JsonResponse;
import com.galnovex.uap.wb.utils.RemoveDuplicateValue;

import iuap.portal.util.JsonUtil;
import iuap.portal.web.BaseController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@LiceControlAuto(productCode = "010004")
@Controller
@RequestMapping(value = {"/role", "/rolemgr", "/roleAuth"})
public class WBLittleAppController extends BaseController {
    private static final Logger logger = LoggerFactory.getLogger(WBLittleAppController.class);
    // Same Logger instance as logger, under a second name; both names are used below.
    private static final Logger log = logger;
    @Autowired
    private IAppService appsService;

    @Autowired
    private IAppAreaService areaService;

    @Autowired
    private IAppGroupService groupsService;

    @Autowired
    private IWBPubRoleService roleService;

    @Autowired
    private IWBUserService userService;

    @Autowired
    private IIntegrationVerifyService integrationVerifyService;

    @Autowired
    private CacheManager cacheManager;

    @Autowired
    private ILabelService labelService;

    @Autowired
    private ILabelRelationService labelRelationService;

    // 保存微应用权限
    @Autowired
    private IRolePermissionService rolePermissionService;

    // Used only by getAssignedAppId on the integration path, to fetch a role's type "1" app list
    // as JSON text.
    @Autowired
    private IRoleAppCenterAdapterService roleAppCenterAdapter;

    // Replaces the role's type "1" permissions with the ids in checkedItems, one row per id, each
    // with a new entity id. Any exception is only logged, and null is then returned.
    @RequestMapping(value = "saveRoleApp", method = RequestMethod.POST)
    @ResponseBody
    public List<RolePermission> save(HttpServletRequest request, HttpServletResponse response) {
        // 1.从前台获取组件权限参数
        String params = null;
        String roleId = null;
        String checkItems = null;
        List<RolePermission> roleAppList = null;
        try {
            // The JSON must hold roleId and checkedItems, where checkedItems is read as a string
            // and parsed by JsonUtil into a String array; for example "[\"a1\",\" b2 \"]" yields
            // permission ids a1 and b2 after trimming.
            params = this.getParameter();
            JSONObject obj = new JSONObject(params);
            // 解析出权限数据
            roleAppList = new ArrayList<>();
            // getString throws JSONException when the key is missing, which lands in the catch
            // below and makes the method return null.
            roleId = obj.getString("roleId");
            // 组件权限code信息
            checkItems = obj.getString("checkedItems");
            String[] checkedItemArray = JsonUtil.fromJson(checkItems, String[].class);
            for (String i : checkedItemArray) {
                RolePermission entity = new RolePermission();
                // Each row gets a fresh entity id and the current tenant; permission and role
                // codes are left blank, so only roleId, permissionId and the type identify the
                // grant.
                entity.setId(CommonUtils.getEntityId());
                entity.setTenantId(CommonUtils.getTenantId());
                entity.setRoleId(roleId.trim());
                entity.setPermissionCode("");
                entity.setRoleCode("");
                entity.setPermissionId(i.trim());
                // 权限类型 1-组件 微应用 等
                entity.setPermissionType("1");
                roleAppList.add(entity);
            }
            // 2.保存权限列表
            rolePermissionService.deleteByRoleId(roleId, "1");
            if (!roleAppList.isEmpty()) {
                rolePermissionService.save(roleAppList);
            }
            // 清除前端权限缓存
            cacheManager.removeCache("tenantAuthAppMap" + CommonUtils.getTenantId()
                    + CommonUtils.getUserId());
            cacheManager.removeCache("tenantroleapp" + CommonUtils.getTenantId() + roleId);
        } catch (Exception e) {
            // Null replaces any rows built before the failure, so the client receives null rather
            // than a partial list.
            roleAppList = null;
            logger.error(e.getMessage(), e);
        }
        return roleAppList;
    }

    /**
     * @url /role/list
     * @des 获得所有角色<br/>
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ResponseBody
    public String fetchRoleList(HttpServletRequest request, HttpServletResponse response) {
        // Stays the empty string if the call fails; on the integration path it also stays empty
        // when the data array has no elements, because result is only assigned inside the loop.
        String result = "";
        try {
            List<Role> roleList = new ArrayList<>();
            if (IntegrationVerifyUtils.isPermissionVerified()) {
                // RoleCenter answers with JSON whose data field holds array text of objects
                // carrying roleId; each id is resolved through integrationVerifyService and ids
                // with no role are skipped.
                String roleJson = RoleCenter.queryRoles(IntegrationVerifyUtils.getSystemCode(),
                        CommonUtils.getTenantId());
                JSONObject obj = new JSONObject(roleJson);
                JSONArray jarray = new JSONArray(obj.getString("data"));
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jobj = jarray.getJSONObject(i);
                    Role role = integrationVerifyService.findByIdIntegration(jobj.getString("roleId"));
                    if (role != null) {
                        roleList.add(role);
                    }
                    result = JsonUtil.toJson(roleList);
                }
            } else {
                // Without integration, only roles whose active flag is "Y" are listed.
                List<Role> list = roleService.findByActive("Y");
                result = JsonUtil.toJson(list);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * @url /role/area
     * @des 获得小应用分类信息<br/>
     */
    @RequestMapping(value = "area", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> listAllArea(HttpServletRequest request, HttpServletResponse response) {
        // LinkedHashMap keeps status, msg and data in that order in the response; on failure the
        // data key is absent and status is 0.
        Map<String, Object> results = new LinkedHashMap<>();
        List<AppArea> retareas = new ArrayList<>();
        try {
            retareas = areaService.getAll();
            results.put("status", 1);
            results.put("msg", "success");
            results.put("data", retareas);
        } catch (Exception e) {
            results.put("status", 0);
            results.put("msg", "falture");
            logger.error(e.getMessage(), e);
        }
        return results;
    }

    /**
     * @url /role/group
     * @des 获得所有应用组<br/>
     */
    @RequestMapping(value = "group", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> listAllGroup(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> results = new LinkedHashMap<>();
        List<AppGroup> groups = null;
        try {
            groups = groupsService.getAll();
            results.put("status", 1);
            results.put("msg", "success");
            results.put("data", groups);
        } catch (Exception e) {
            results.put("status", 0);
            results.put("msg", "failture");
            logger.error(e.getMessage(), e);
        }
        return results;
    }

    /**
     * 根据角色得到所有的应用组和对应的应用
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/listWithGroup", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse listWithGroup(HttpServletRequest request, HttpServletResponse response) {
        JsonResponse results = new JsonResponse();
        // roleId comes from the query string and is only used when integration is off, where
        // queryAppByGroupId looks up the role's labelled apps.
        String roleId = request.getParameter("roleId");
        try {
            List<WBGroupApp> groupAppList = new ArrayList<>();
            List<AppGroup> listGroup = groupsService.getAll();
            if (listGroup != null && !listGroup.isEmpty()) {
                for (AppGroup i : listGroup) {
                    List<App> app = this.queryAppByGroupId(i.getId(), roleId);
                    if (app != null && !app.isEmpty()) {
                        // Groups with no visible apps are left out; each entry carries the group
                        // name, an empty string, the group id and its apps.
                        groupAppList.add(new WBGroupApp(i.getName(), "", i.getId(), app));
                    }
                }
            }
            results.success("success!", "data", groupAppList);
        } catch (Exception e) {
            results.failed("error!");
            logger.error(e.getMessage(), e);
        }
        return results;

    }

    // apps为全量数据集，ids为要要返回的id范围，范围内数据集则返回
    private List<App> getApps(List<App> apps, List<String> ids) {

        // Keeps the order of apps and drops any app whose id is not in ids; for apps [A1, A2, A3]
        // and ids [A3, A1] the result is [A1, A3]. A null ids list gives an empty list, while a
        // null or empty apps list is returned as it is.
        if (apps != null && !apps.isEmpty()) {
            List<App> appss = new ArrayList<>();
            for (App app : apps) {

                if (ids != null && ids.contains(app.getId())) {

                    appss.add(app);
                }
            }
            return appss;
        }
        return apps;

    }

    /**
     * 根据角色id获取应用
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "appListByRoleId", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> listAppByRoleId(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> results = new LinkedHashMap<>();
        String roleId = null;
        List<App> list = null;
        try {
            // This handler reads the upper-case parameter name ROLEID, unlike the roleId and
            // roleid keys used elsewhere.
            roleId = this.getParameter("ROLEID");
            list = rolePermissionService.getAppsByRoleId(roleId);
            results.put("status", 1);
            results.put("msg", "success");
            results.put("data", list);
        } catch (Exception e) {
            results.put("status", 0);
            results.put("msg", "failture");
            logger.error(e.getMessage(), e);
        }
        return results;
    }

    /**
     * 根据应用分类展示应用组
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/listGroupByAreaId", method = RequestMethod.POST)
    @ResponseBody
    public List<AppGroup> listGroupByAreaId(HttpServletRequest request, HttpServletResponse response) {
        // getParameter() is called outside the try, so only JSON and service failures are turned
        // into an empty list here.
        String param = this.getParameter();
        String areaId = null;
        List<AppGroup> results = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(param);
            areaId = obj.getString("areaId");
            results = groupsService.getByAreaId(areaId);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return results;
    }

    /**
     * 更新content信息
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/changeContentByAreaId", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, List<App>> changeContentByAreaId(HttpServletRequest request, HttpServletResponse response) {
        List<App> app = new ArrayList<>();
        List<AppGroup> listGroup = new ArrayList<>();
        Map<String, List<App>> map = new HashMap<>();
        String param = this.getParameter();
        try {
            JSONObject obj = new JSONObject(param);
            String areaId = obj.getString("areaId");
            // A null list from the service would throw at isEmpty and be caught, leaving the map
            // empty.
            listGroup = groupsService.getByAreaId(areaId);
            if (!listGroup.isEmpty()) {
                for (AppGroup i : listGroup) {
                    // roleId is read from the query string, not from the JSON body that supplies
                    // areaId.
                    app = this.queryAppByGroupId(i.getId(), request.getParameter("roleId"));
                    if (app != null && !app.isEmpty()) {
                        // Results are keyed by group name in a HashMap, so groups sharing a name
                        // overwrite each other and key order is not kept.
                        map.put(i.getName(), app);
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return map;
    }

    /**
     * 返回指定位置的应用
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/changeContentByAreaAndGroup", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, List<App>> changeContentByAreaAndGroup(HttpServletRequest request, HttpServletResponse response) {
        String name = null;
        AppGroup group = null;
        Map<String, List<App>> map = new HashMap<>();
        String param = this.getParameter();
        try {
            JSONObject obj = new JSONObject(param);
            String groupId = obj.getString("groupId");
            // optString yields an empty string when roleId is absent; it matters only when
            // integration is off.
            String roleId = obj.optString("roleId");
            group = groupsService.getOne(groupId);
            // An unknown groupId makes group null; the resulting exception is caught and an empty
            // map is returned.
            name = group.getName();
            List<App> app = this.queryAppByGroupId(groupId, roleId);
            if (app != null && !app.isEmpty()) {
                map.put(name, app);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return map;
    }

    /**
     * 返回已被分配的小应用
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/assingedApp", method = RequestMethod.POST)
    @ResponseBody
    public List<String> assingedApp(HttpServletRequest request, HttpServletResponse response) {
        String param = this.getParameter();
        List<String> results = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(param);
            // The key here is lower-case roleid.
            String roleId = obj.getString("roleid");
            results = this.getAssignedAppId(roleId);
            // Ids gathered from several permission rows can repeat, so the list is passed through
            // removeDuplicate before returning.
            results = RemoveDuplicateValue.removeDuplicate(results);
        } catch (JSONException | BusinessException e) {
            logger.error(e.getMessage(), e);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return results;
    }

    /* ******************************************* 角色管理跳转查询功能 *******************************************/
    @RequestMapping(value = "/queryAppByKeyword", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> queryAppByKeyword(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> results = new LinkedHashMap<>();
        String params = this.getParameter();
        Map<String, List<App>> map = new HashMap<>();
        String keyword = "";
        String area = "";
        String group = "";
        try {
            JSONObject obj = new JSONObject(params);
            // The mode is picked by how many keys the JSON has, not which ones:
            // {"keyword":"mail","area":"A1"} has two keys and runs a keyword-and-area search,
            // while two keys without area throw and give status 0. Zero or more than three keys
            // fall to default and answer status 1 with an empty data map.
            switch (obj.length()) {
                case 1:
                    keyword = obj.getString("keyword");
                    String[] paramOne = {keyword};
                    map = this.queryApp(paramOne);
                    break;
                case 2:
                    keyword = obj.getString("keyword");
                    area = obj.getString("area");
                    String[] paramTwo = {keyword, area};
                    map = this.queryApp(paramTwo);
                    break;
                case 3:
                    keyword = obj.getString("keyword");
                    area = obj.getString("area");
                    group = obj.getString("group");
                    String[] paramThr = {keyword, area, group};
                    map = this.queryApp(paramThr);
                    break;
                default:
                    break;
            }
            results.put("status", 1);
            results.put("msg", "success");
            results.put("data", map);
        } catch (Exception e) {
            results.put("status", 0);
            results.put("msg", "failture");
            logger.error("LittleAppController", e);
        }
        // Logs the whole response at info level, including every matched app.
        log.info("----{}----", results);
        return results;
    }

    /**
     * @des 该方法参数长度不确定。
     * @param param 查询应用的参数，长度为1时，关键字查询；长度为2时，关键字应用范围查询，3时关键字应用范围应用组查询
     * @return 底层数据对象
     */
    public Map<String, List<App>> queryApp(String[] param) {
        AppGroup group = null;
        List<App> list = new ArrayList<>();
        List<App> results = new ArrayList<>();
        List<String> appGroupIds = new ArrayList<>();
        Map<String, List<App>> map = new HashMap<>();
        // Array length selects the filter: 1 matches name only, 2 adds the area id, 3 adds area
        // and group id; any other length returns an empty map.
        switch (param.length) {
            case 1:
                try {
                    // The first pass collects apps whose name contains the keyword (case-sensitive
                    // substring) only to learn which groups they belong to.
                    List<App> tmp = appsService.getAll();
                    if (tmp != null && !tmp.isEmpty()) {
                        for (App i : tmp) {
                            if (i.getAppName().contains(param[0])) {
                                list.add(i);
                            }
                        }
                    }
                } catch (BusinessException e) {
                    log.error(e.getMessage(), e);
                } catch (UserCenterIntegException e) {
                    log.error(e.getMessage(), e);
                }
                for (App i : list) {
                    appGroupIds.add(i.getGroupId());
                }
                // For each distinct group the full app list is loaded again and refiltered; with
                // apps Mail in G1, Mailbox in G2 and Chat in G1 and keyword Mail, the map becomes
                // G1's name to [Mail] and G2's name to [Mailbox].
                appGroupIds = RemoveDuplicateValue.removeDuplicate(appGroupIds);
                for (String i : appGroupIds) {
                    results = new ArrayList<>();
                    try {
                        List<App> tmpList = appsService.getAll();
                        if (tmpList != null && !tmpList.isEmpty()) {
                            for (App j : tmpList) {
                                if (j.getAppName().contains(param[0]) && i.equalsIgnoreCase(j.getGroupId())) {
                                    results.add(j);
                                }
                            }
                        }
                        // Each group has its own try here, so a failing group is logged and
                        // skipped while later groups are still added.
                        group = groupsService.getOne(i);
                        String groupName = group.getName();
                        map.put(groupName, results);
                    } catch (BusinessException e) {
                        log.error(e.getMessage(), e);
                    } catch (UserCenterIntegException e) {
                        log.error(e.getMessage(), e);
                    }
                }
                break;
            case 2:
                List<App> case2List;
                try {
                    case2List = appsService.getAll();
                    if (case2List != null && !case2List.isEmpty()) {
                        for (App i : case2List) {
                            // The area is compared case-insensitively, and apps with a null area
                            // id never match because equalsIgnoreCase(null) is false.
                            if (i.getAppName().contains(param[0]) && param[1].equalsIgnoreCase(i.getAreaId())) {
                                list.add(i);
                            }
                        }
                    }
                    for (App i : list) {
                        appGroupIds.add(i.getGroupId());
                    }
                    appGroupIds = RemoveDuplicateValue.removeDuplicate(appGroupIds);
                    // Unlike case 1, this loop reuses case2List and sits inside one try, so a
                    // failure on one group ends the loop and returns only the groups added so far.
                    for (String i : appGroupIds) {
                        results = new ArrayList<>();
                        if (case2List != null && !case2List.isEmpty()) {
                            for (App j : case2List) {
                                if (j.getAppName().contains(param[0]) && param[1].equalsIgnoreCase(j.getAreaId())
                                        && i.equalsIgnoreCase(j.getGroupId())) {
                                    results.add(j);
                                }
                            }
                        }
                        group = groupsService.getOne(i);
                        String groupName = group.getName();
                        map.put(groupName, results);
                    }
                } catch (BusinessException e) {
                    log.error(e.getMessage(), e);
                } catch (UserCenterIntegException e) {
                    log.error(e.getMessage(), e);
                }
                break;
            case 3:
                List<App> case3List;
                try {
                    case3List = appsService.getAll();
                    if (case3List != null && !case3List.isEmpty()) {
                        // Area and group must both match besides the name, so an app of the
                        // requested group filed under another area is excluded.
                        for (App j : case3List) {
                            if (j.getAppName().contains(param[0]) && param[1].equalsIgnoreCase(j.getAreaId())
                                    && param[2].equalsIgnoreCase(j.getGroupId())) {
                                list.add(j);
                            }
                        }
                    }
                    // The group is fetched only when something matched, and the single entry is
                    // keyed by that group's name.
                    if (!list.isEmpty()) {
                        group = groupsService.getOne(param[2]);
                        String groupName = group.getName();
                        map.put(groupName, list);
                    }
                } catch (BusinessException e) {
                    log.error(e.getMessage(), e);
                } catch (UserCenterIntegException e) {
                    log.error(e.getMessage(), e);
                }
                break;
            default:
                break;
        }
        return map;
    }

    /**
     * 根据应用组得到对应分类和所有应用组
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/getBothComboBoxByGroupSelected", method = RequestMethod.POST)
    @ResponseBody
    public List<AppGroup> getBothComboBoxByGroupSelected(HttpServletRequest request, HttpServletResponse response) {
        String param = this.getParameter();
        List<AppGroup> results = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(param);
            String groupid = obj.getString("groupId");
            // Looks up the selected group's area and returns the groups that getByAreaId gives for
            // that area, so the client can fill both the area and the group selectors.
            String areaid = groupsService.getOne(groupid).getAreaId();
            results = groupsService.getByAreaId(areaid);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return results;
    }

    /********************************************* 内部方法 *******************************************/
    /**
     * 根据应用组id得到应用组对应的所有应用
     *
     * @param groupId
     * @param roleId
     * @return
     */
    private List<App> queryAppByGroupId(String groupId, String roleId) throws BusinessException,
            UserCenterIntegException {
        //集成认证如果开启，则直接返回该应用组下的所有应用
        if (IntegrationVerifyUtils.isPermissionVerified()) {
            //获取该应用组下的所有应用
            return appsService.getByGroupId(groupId);
        } else {
            // The role is cast to WBRole for its label; labelRelationService maps that label to
            // the app ids it is linked to.
            WBRole role = (WBRole) roleService.findById(roleId);
            List<String> appIds = labelRelationService.findSourceIds(role.getLabel(), "app");
            // When the label links no apps the method falls through to return null, which callers
            // treat the same as an empty list.
            if (appIds != null && !appIds.isEmpty()) {
                List<App> results = new ArrayList<>();
                List<App> appList = appsService.getByIds(appIds);
                // 应用组下的应用
                for (App i : appList) {
                    // Only apps of the requested group are kept, compared case-insensitively, from
                    // the role's linked apps.
                    if (i.getGroupId().equalsIgnoreCase(groupId)) {
                        results.add(i);
                    }
                }
                return results;
            }
        }
        // Reached only without integration when no app ids were found; with integration on, every
        // app of the group is returned regardless of the role.
        return null;
    }

    /**
     * 查询已被分配的app
     *
     * @param roleid
     * @return
     * @throws Exception
     */
    private List<String> getAssignedAppId(String roleid) throws Exception {

        List<String> appIdList = new ArrayList<>();
        if (IntegrationVerifyUtils.isPermissionVerified()) {
            // Type "1" asks the adapter for the role's app permissions, matching the type save
            // writes locally.
            String appListJson = roleAppCenterAdapter.getAppListByRoleId(roleid, "1");
            try {
                JSONObject obj = new JSONObject(appListJson);
                // The status field is read as a string and parsed; a non-numeric value throws
                // NumberFormatException, which is not a JSONException and so reaches the caller's
                // generic catch. Any status other than 1 leaves the list empty.
                if (Integer.valueOf(obj.getString("status")).equals(1)) {

                    JSONArray jsonArr = new JSONArray(obj.getString("data"));

                    for (int i = 0; i < jsonArr.length(); i++) {

                        // String.valueOf turns each array element into text, so numeric ids become
                        // their decimal strings.
                        appIdList.add(String.valueOf(jsonArr.get(i)));
                    }

                }
            } catch (JSONException e) {
                log.error(e.getMessage(), e);
            }
        } else {
            // Every row returned by getByRoleId contributes its permission id; no type filter is
            // applied here.
            List<RolePermission> rolePermissions = rolePermissionService.getByRoleId(roleid);
            for (RolePermission i : rolePermissions) {
                appIdList.add(i.getPermissionId());
            }

        }
        return appIdList;
    }

}
