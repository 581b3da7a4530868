/*
 * Builds and caches maps of the apps a tenant or user may use, keyed by app code, with the cache
 * manager as the only store kept between calls. In integration mode
 * (IntegrationVerifyUtils.isPermissionVerified()), a user's role ids come from the integration
 * verify service, and each role's apps come from the role permission service. In standalone mode,
 * the user's role permissions of type "1" give app ids, which are then loaded by id. Some paths
 * keep only apps whose area appears in the area map from getAreaMap. Results are written back
 * under keys made by joining a fixed prefix with tenant, system code or user ids, and when two
 * apps share a code the one met later replaces the earlier.
 */
package com.galnovex.uap.wb.service.impl.auth;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.AppArea;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.process.model.AppAreaGroup;
import com.galnovex.uap.wb.service.auth.IAuthorizationService;
import com.galnovex.uap.wb.service.management.IAppAreaService;
import com.galnovex.uap.wb.service.management.IAppService;
import com.galnovex.uap.wb.service.management.IIntegrationVerifyService;
import com.galnovex.uap.wb.service.permission.IRolePermissionService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 租户授权应用
 *
 */
@Service
public class AuthorizationService implements IAuthorizationService{
    /**
     * Shared store for every map built here; cached values are read back and cast to HashMap or
     * ArrayList, so each key must only ever hold the type its reader expects.
     */
    @Autowired
    private CacheManager cacheManager;
    /**
     * Resolves a user's role ids through userHasRolesIntegration; used by both getAuthAppMap
     * overloads and by getAuthAppUrlMap.
     */
    @Autowired
    private IIntegrationVerifyService roleService;
    @Autowired
    private IRolePermissionService rolePermissionService;
    @Autowired
    private IAppService appService;
    @Autowired
    private IAppAreaService areaService;

    private Logger log = LoggerFactory.getLogger(AuthorizationService.class);
    /**
     * 获取租户授权信息map，不存在时新建并写回缓存
     */
    @Override
    public Map<String, List<String>> getTenantAuthriationInfo(String tenantId, boolean isUpdateCache){
        // One cache entry holds the maps of all tenants; it is null before first use, so an empty
        // outer map is started.
        HashMap<String,Map<String,List<String>>> map = (HashMap<String,Map<String,List<String>>>)cacheManager.get("tenantAuthInfoMap");
        if (map == null) {
            map = new HashMap<>();
        }

        // The tenant map returned is the same instance that is placed in the outer map.
        Map<String, List<String>> tenantMap = map.get(tenantId);
        if(map.get(tenantId) == null){
            tenantMap = new HashMap<String, List<String>>();
            map.put(tenantId, tenantMap);
        }
        // The outer map is written back on every call, so a newly created empty tenant entry is
        // stored too.
        cacheManager.set("tenantAuthInfoMap", map);

        return tenantMap;
    }

    //租户全部的url清单
    @Override
    public Map<String, String> getAllCheckingList(String tenantId,boolean isUpdateCache) throws BusinessException, UserCenterIntegException{
        // The key is the prefix joined with tenantId, e.g. tenant "t1" gives
        // "tenantAuthCheckingListt1"; a null tenantId joins as the text "null".
        HashMap<String,String> checkingMap = (HashMap<String,String>)cacheManager.get("tenantAuthCheckingList"+tenantId);
        if(checkingMap == null)
            checkingMap = new HashMap<>();

        // An empty cached map counts as a miss, so a tenant with no apps is queried again on every
        // call even though its empty map is cached.
        if(isUpdateCache || checkingMap.isEmpty()){
            checkingMap = new HashMap<>();
            // getAll takes no tenant argument; the map holds whatever it returns, as app code to
            // URL.
            List<App> appList = appService.getAll();
            //如果app为空，说明租户没有配置任何应用
            if(!appList.isEmpty()){
                // The map is rebuilt from the current apps only. Among duplicate app codes, the
                // last app wins.
                for(App i:appList)
                    checkingMap.put(i.getAppCode(), i.getUrl());
            }
            cacheManager.set("tenantAuthCheckingList"+tenantId, checkingMap);
        }


        // Returns the same instance that was just stored in the cache.
        return checkingMap;
    }

    /*
    获取该用户授权应用
     */
    @Override
    public Map<String,App> getAuthAppMap(String tenantId, WBUser user, String isUpdateCache) throws Exception {
        List<String> roleIds = null;
        //是否更新缓存
        if("0".equals(isUpdateCache)){
        }
        //租户下应用分区集合
        Map<String,AppArea> areaAllMap = this.getAreaMap();
        HashMap<String,App> authAppMap = new HashMap<String,App>();

        //集成环境
        if(IntegrationVerifyUtils.isPermissionVerified()){
            //如果登录用户是租户管理员,登录用户拥有租户中所有应用权限
            if("1".equals(user.getTypeId())){
                // The key uses CommonUtils' system code and tenant id, not the tenantId parameter,
                // so all admin users of that tenant share one cached map; a non-empty hit is
                // returned without filtering by area again.
                HashMap<String,App> authCacheAppMap = (HashMap<String,App>)cacheManager.get("tenantAuthAppMap"+CommonUtils.getSysCode()+CommonUtils.getTenantId());
                if(authCacheAppMap != null && !authCacheAppMap.isEmpty()){
                    return authCacheAppMap;
                }
                List<App> appList = appService.getAll();
                if(!appList.isEmpty()){
                    for(App app:appList){
                        //应用所属分区存在
                        if(areaAllMap.containsKey(app.getAreaId()))
                            authAppMap.put(app.getAppCode(), app);
                    }
                }
                cacheManager.set("tenantAuthAppMap"+CommonUtils.getSysCode()+CommonUtils.getTenantId(), authAppMap);
            }else{//如果普通用户取得授权应用
                // Ordinary users are not cached in this branch: their roles and role apps are
                // looked up on every call.
                roleIds = roleService.userHasRolesIntegration(user.getId());
                if(roleIds != null && !roleIds.isEmpty()){
                    for(String roleId:roleIds){
                        // The loop relies on getAppsByRoleId returning a list, empty when the role
                        // has no apps.
                        List<App> appList = rolePermissionService.getAppsByRoleId(roleId);
                        if(!appList.isEmpty()){
                            for(App app:appList){
                                //应用所属分区存在的应用
                                if(areaAllMap.containsKey(app.getAreaId())){
                                    // An app granted by several roles ends up as a single entry
                                    // under its code.
                                    authAppMap.put(app.getAppCode(), app);
                                }
                            }
                        }
                    }
                }
            }
        }else{//单机环境
            // Standalone mode ignores the area map and uses its own per-user cache.
            authAppMap = this.getAloneAuthApp(user);
        }
        return authAppMap;
    }

    @Override
    public Map<String, String> getAuthAppUrlMap(String tenantId, String userId, boolean isUpdateCache) throws Exception {
        // Key is prefix, tenantId and userId joined, e.g. "t1" and "u2" give
        // "tenantAuthAppUrlMapt1u2".
        HashMap<String,String> authAppMap = (HashMap<String,String>)cacheManager.get("tenantAuthAppUrlMap"+tenantId+userId);
        if(isUpdateCache || authAppMap == null || authAppMap.isEmpty()){
            List<String> roleIds = null;
            try {
                // If role lookup fails, the error is logged and rethrown, and nothing is cached.
                roleIds = roleService.userHasRolesIntegration(userId);
            } catch (BusinessException e) {
                log.error("查询当前用户所有角色异常！", e);
                throw e;
            }
            //清空
            authAppMap = new HashMap<String, String>();
            // With no role ids an empty map is still cached and returned.
            if(roleIds != null){
                for(String roleId:roleIds){
                    List<App> appList = rolePermissionService.getAppsByRoleId(roleId);
                    if(!appList.isEmpty()){
                        for(App app:appList)
                            authAppMap.put(app.getAppCode(), app.getUrl());
                    }
                }
            }

            cacheManager.set("tenantAuthAppUrlMap"+tenantId+userId,authAppMap);
        }

        return authAppMap;
    }


    /**
     * 获取租户下分区Map集合[areaId,area]
     * @return
     * @throws BusinessException
     * @throws UserCenterIntegException
     */
    public Map<String,AppArea> getAreaMap() throws BusinessException, UserCenterIntegException{
        // Each group contributes its area; if two groups carry the same area id, the later one
        // wins.
        List<AppAreaGroup> appAreaList = areaService.listWithGroup();
        Map<String,AppArea> areaMap = new HashMap<String,AppArea>();
        if(appAreaList != null && appAreaList.size() > 0){
            for(AppAreaGroup area : appAreaList){
                areaMap.put(area.getArea().getId(), area.getArea());
            }
        }
        return areaMap;
    }

    /**
     * 查询具有访问权的数据(单机版)
     * @param user
     * @return
     * @throws Exception
     */
    public HashMap<String,App> getAloneAuthApp(WBUser user) throws Exception{

        //认证(uap登录名[租户ID,用户ID,应用列表])
        HashMap<String,App> authCacheAppMap = (HashMap<String,App>) cacheManager.get("tenantAuthAppMap"
                +CommonUtils.getSysCode()+CommonUtils.getTenantId()+CommonUtils.getUserId());
        // The key adds CommonUtils' current user id, not the id of the user argument, to the
        // system code and tenant id.
        if(authCacheAppMap != null && !authCacheAppMap.isEmpty()){
            return authCacheAppMap;
        }

        HashMap<String,App> authAppMap = new HashMap<String,App>();

        List<App> appList = null;
        //找到该用户有访问权限的应用
        List<String> appIdList = new ArrayList<String>();
        // Each returned permission's permissionId is taken as an app id.
        List<RolePermission> roleApps = rolePermissionService.findAllFuncByUserIdAndType(user.getId(),"1");
        if(roleApps != null && roleApps.size() > 0){
            for (RolePermission roleApp : roleApps) {
                appIdList.add(roleApp.getPermissionId());
            }
        }


        // getByIds is called only with at least one id; otherwise appList stays null and the map
        // stays empty.
        if(appIdList.size() > 0){
            appList = appService.getByIds(appIdList);
        }
        if(appList != null && appList.size() > 0){
            for (App app : appList) {
                authAppMap.put(app.getAppCode(), app);
            }
        }
        // An empty result is not cached, so a user with no apps triggers the queries again on the
        // next call.
        if(!authAppMap.isEmpty())
            cacheManager.set("tenantAuthAppMap"+CommonUtils.getSysCode()+CommonUtils.getTenantId()+CommonUtils.getUserId(),authAppMap);

        return authAppMap;
    }


    @Override
    @SuppressWarnings("unchecked")
    public Map<String, App> getAuthAppMap(String tenantId, String userId, boolean isUpdateCache) throws BusinessException {
        HashMap<String, App> authAppMap = new HashMap<String, App>();
        // Role ids are not cached, and errors from this lookup propagate directly, outside the try
        // below.
        List<String> roleIds = roleService.userHasRolesIntegration(userId);
        if (roleIds != null) {
            try {
                for (String roleId : roleIds) {
                    // a role's apps are cached under the key the role and role-app changes remove
                    String key = "tenantroleapp" + tenantId + roleId;
                    // Each role's app list is cached on its own, so roles shared by many users are
                    // loaded once until the key is cleared or isUpdateCache is true.
                    ArrayList<App> apps = (ArrayList<App>) cacheManager.get(key);
                    if (isUpdateCache || apps == null) {
                        // The service result is copied into a new ArrayList before caching, so the
                        // cached list is a separate list object.
                        apps = new ArrayList<App>(rolePermissionService.getAppsByRoleId(roleId));
                        cacheManager.set(key, apps);
                    }
                    for (App app : apps) {
                        authAppMap.put(app.getAppCode(), app);
                    }
                }
            } catch (BusinessException e) {
                throw e;
            } catch (Exception e) {
                throw new BusinessException("查询角色应用异常！", e);
            }
        }
        return authAppMap;
    }
}
