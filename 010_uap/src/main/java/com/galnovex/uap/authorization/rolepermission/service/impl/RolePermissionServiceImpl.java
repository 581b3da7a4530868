/*
 * Resolves which apps a role or user may use and saves a role's app grants, on top of the
 * inherited role-permission service. When IntegrationVerifyUtils.isPermissionVerified() is true, a
 * role's app codes come as JSON from the role-app center adapter; otherwise they come from
 * role-permission rows read through inherited finders. getAuthApp builds a map keyed by app code
 * and caches it per tenant, guarded by a tenant flag under "<tenantId>userauthappupdate" where
 * only "0" means the cached map is current. saveRoleApp replaces a role's type "1" rows and then
 * clears role and permission caches.
 */
package com.galnovex.uap.authorization.rolepermission.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.app.cache.AppCacheDetail;
import com.galnovex.uap.app.entity.App;
import com.galnovex.uap.app.repository.AppDao;
import com.galnovex.uap.app.service.IAppService;
import com.galnovex.uap.authorization.rolepermission.service.IRolePermissionService;
import com.galnovex.uap.cache.DefaultCacheManager;
import com.galnovex.uap.ieop.security.cache.RbacCacheManager;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.ieop.security.service.IUserRoleService;
import com.galnovex.uap.ieop.security.service.impl.RolePermissionService;
import com.galnovex.uap.optimised.MethodTimer;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.AppArea;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.process.saveroleapp.RoleAppModule;
import com.galnovex.uap.wb.service.management.IAppAreaService;
import com.galnovex.uap.wb.service.management.IIntegrationVerifyService;
import com.galnovex.uap.wb.service.management.adapter.IRoleAppCenterAdapterService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.AppAuthCache;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Inherits the finders, save and afterSave from RolePermissionService, and overrides
 * afterBatchSave so that batch saves also clear the RBAC string-permission cache.
 */
public class RolePermissionServiceImpl extends RolePermissionService implements IRolePermissionService {
	
	private static Logger logger = LoggerFactory.getLogger(RolePermissionServiceImpl.class);
	@Autowired
	private IAppService appService;
	@Autowired
	private IUserRoleService userRoleService;
	/**
	 * Despite its name, only used here to list a user's role ids in integration mode.
	 */
	@Autowired
	private IIntegrationVerifyService roleService;
	@Autowired
	private IWBPubRoleService wbroleService;
	@Autowired
	private IAppAreaService areaService;
	@Autowired
	private CacheManager cacheManager;
	/**
	 * Source of the AppCacheDetail that getAloneAuthApp tries before the database.
	 */
	@Autowired
	private DefaultCacheManager appCacheManager;
	@Autowired
	private AppDao appDao;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private IRoleAppCenterAdapterService roleAppCenterAdapter;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}



	/**
	 * Thin delegate to the inherited finder; elsewhere in this class type "1" is the type used for
	 * app permissions.
	 */
	@Override
	@Deprecated
	@MethodTimer
	public List<RolePermission> getByUserIdAndType(String userId, String type) throws Exception {
		return this.findAllFuncByUserIdAndType(userId, type);
	}

	@Override
	public List<RolePermission> getByRoleId(String roleId) throws Exception {
		return this.findAllFuncByRoleId(roleId);
	}

	/**
	 * In integration mode the adapter reply must have status "1" and a data array of app codes,
	 * e.g. {"status":"1","data":["a","b"]} leads to appService.getByCode([a,b]); any other reply
	 * leaves the list empty. Otherwise each permission id of the role's rows is taken as an app
	 * id. Both paths then fill in area and group names.
	 */
	@Override
	public List<App> getAppsByRoleId(String roleId) throws Exception {
		List<App> results = new ArrayList<App>();
		List<String> appcodes = new ArrayList<String>();
		if(IntegrationVerifyUtils.isPermissionVerified()) {
			String appstr=roleAppCenterAdapter.getAppListByRoleCode(roleId, "1");
			JSONObject appjson = JSONObject.parseObject(appstr);
			if(appjson.containsKey("status")&&"1".equals(appjson.getString("status"))&&appjson.containsKey("data")) {
				JSONArray appidarray=appjson.getJSONArray("data");
				for(int i=0;i<appidarray.size();i++) {
					appcodes.add(appidarray.getString(i));
				}
				results = appService.getByCode(appcodes);
			}
		} else {
			List<RolePermission> rolePermissions = this.getByRoleId(roleId);
			if (rolePermissions != null && !rolePermissions.isEmpty()) {
				List<String> appIds = this.getAppIds(rolePermissions);
				if (appIds != null && !appIds.isEmpty()) {
					results.addAll(appService.getByIds(appIds));
				}
			}
		}
		appService.processAreaName(results);
		appService.processGroupName(results);
		return results;
	}

	/**
	 * Keeps the rows' order and any duplicate ids.
	 */
	private List<String> getAppIds(List<RolePermission> rolePermissions) {
		List<String> results = new ArrayList<String>();
		for (RolePermission i : rolePermissions) {
			results.add(i.getPermissionId());
		}
		return results;
	}

	/**
	 * A null or missing flag is treated as stale, because only "0" lets a cached map be returned.
	 */
	@Override
	public Map<String, App> getAuthApp(WBUser user) throws Exception {
		List<String> roleIds = null;
		List<App> appList = null;
		HashMap<String, App> authCacheAppMap = null;
		String isUpdateCache = (String) cacheManager.get(CommonUtils.getTenantId()+"userauthappupdate");
		HashMap<String, App> authAppMap = new HashMap<String, App>();
		if(IntegrationVerifyUtils.isPermissionVerified())
		{
			Map<String, AppArea> areaAllMap = getAreaMap();
			// Tenant administrators get every app whose area id is among the known areas, and this
			// result is cached; other users' results are rebuilt on every call.
			if("1".equals(user.getTypeId())) {
				//租户管理员
				authCacheAppMap = (HashMap<String, App>) cacheManager.get(
						"tenantAuthAppMap"+CommonUtils.getSysCode()+CommonUtils.getTenantId());
				if(authCacheAppMap!=null&&!authCacheAppMap.isEmpty()&&"0".equals(isUpdateCache)) {
					return authCacheAppMap;
				}
    			appList = appService.getAll();
    			if(!appList.isEmpty())
    			{
    				for(App app:appList) {
    					if(areaAllMap.containsKey(app.getAreaId())) {
    						authAppMap.put(app.getAppCode(), app);
    					}
    				}
    			}
    			// The flag is the tenant's: the other role sets' maps it marked stale go before it is reset.
    			if(!"0".equals(isUpdateCache)) {
    				// The pattern matches every key that starts with the tenant map key, the
    				// administrator key included. That is why removal has to come before the set
    				// below, or the fresh map would be deleted straight away.
    				for(String key : cacheManager.keys("tenantAuthAppMap"+CommonUtils.getSysCode()+CommonUtils.getTenantId()+"*")) {
    					cacheManager.removeCache(key);
    				}
    			}
    			cacheManager.set("tenantAuthAppMap"+CommonUtils.getSysCode()+CommonUtils.getTenantId(), authAppMap);
    			// The flag is reset only after the new map is stored, so a reader that sees "0"
    			// also finds the fresh map.
    			cacheManager.set(CommonUtils.getTenantId()+"userauthappupdate", "0");
			}else {
				// Apps from all of the user's roles are merged by app code, and a later role
				// overwrites an earlier entry with the same code. No app is added at all when the
				// area map is empty.
				roleIds = roleService.userHasRolesIntegration(user.getId());
				if(roleIds!=null&&!roleIds.isEmpty()){
    				for(String roleId:roleIds) {
    					appList = getAppsByRoleId(roleId);
    					if(!appList.isEmpty())
    					{
    						for(App app:appList) {
    							if(areaAllMap!=null&&!areaAllMap.isEmpty()) {
    								authAppMap.put(app.getAppCode(), app);
    							}
    						}
    					}
    				}
				}
			}
		}else{
			// Standalone mode: apps come from the user's own type "1" permission rows.
			authAppMap = getAloneAuthApp(user,isUpdateCache);
		}
		return authAppMap;
	}

	/**
	 * 单机版角色获取缓存功能应用
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, App> getAloneAuthApp(WBUser user,String isUpdateCache) throws Exception {
        String authAppMapKey = AppAuthCache.getInstance().getTenantAuthAppMapKey();
        HashMap<String, App> authCacheAppMap = (HashMap<String, App>) cacheManager.get(authAppMapKey);
        if (authCacheAppMap != null && !authCacheAppMap.isEmpty() && "0".equals(isUpdateCache)) {
            return authCacheAppMap;
        }
        HashMap<String, App> authAppMap = new HashMap<String, App>();
        List<App> appList = null;
        List<String> appIdList = new ArrayList<String>();
        // The permission ids of the user's type "1" rows are taken as app ids.
        List<RolePermission> roleApps = findAllFuncByUserIdAndType(user.getId(), "1");
        if (roleApps != null && roleApps.size() > 0) {
            for (RolePermission roleApp : roleApps) {
                appIdList.add(roleApp.getPermissionId());
            }
        }
        if (appIdList.size() > 0) {
            // Falls back to the database only when the cache returns null or an empty list, so a
            // partial cache hit is used as it is.
            appList = getCacheManager().getByIds(appIdList);
            if (appList == null || appList.size() < 1) {
                appList = appService.getByIds(appIdList);
            }
        }
        if (appList != null && appList.size() > 0) {
            for (App app : appList) {
                authAppMap.put(app.getAppCode(), app);
            }
        }
        // An empty result is neither cached nor clears the flag, so the next call computes it
        // again.
        if (!authAppMap.isEmpty()) {
            // The flag is the tenant's: the other role sets' maps it marked stale go before it is reset.
            if (!"0".equals(isUpdateCache)) {
                for (String key : cacheManager.keys("tenantAuthAppMap" + CommonUtils.getSysCode() + CommonUtils.getTenantId() + "*")) {
                    cacheManager.removeCache(key);
                }
            }
            cacheManager.set(authAppMapKey, authAppMap);
           cacheManager.set(CommonUtils.getTenantId()+"userauthappupdate", "0");
        }
        return authAppMap;
	}
	
	/**
	 * Maps area id to area, and returns an empty map when the service returns null or no areas;
	 * getAuthApp uses it to filter administrators' apps by area.
	 */
	public Map<String, AppArea> getAreaMap() throws BusinessException, UserCenterIntegException {
    	List<AppArea> areas = areaService.getAll();
    	Map<String, AppArea> areaMap = new HashMap<String, AppArea>();
		if(areas!=null&&areas.size()>0)
		{
			for(AppArea area:areas)
			{
				areaMap.put(area.getId(), area);
			}
		}
		return areaMap;
    }
	
	/**
	 * Removes every row of the role with the given permission type; saveRoleApp passes "1" for app
	 * grants.
	 */
	@Override
	public void deleteByRoleId(String roleId, String type) throws Exception {
		this.getJdbcTemplate().update("delete from ieop_role_permission where role_id=? and permission_type=?", roleId, type);
	}

	@Override
	public List<App> getAuthSysAppsByUser(String userId) {
		return this.appDao.getAuthSysAppsByUser(userId);
	}

    @Override
    @Transactional
    public void saveRoleApp(RoleAppModule appModule) throws Exception {
        wbroleService.cleanRoleCache(appModule.getRoleId(), appModule.getRoleCode());
        List<RolePermission> results = new ArrayList<RolePermission>();
        //根据角色ID删除权限
        this.deleteByRoleId(appModule.getRoleId(), "1");
        if(appModule.getCheckedItems()==null||appModule.getCheckedItems().isEmpty()) return;

        for (com.galnovex.uap.wb.process.saveroleapp.App a : appModule.getCheckedItems()) {
            RolePermission roleApp = buildRolePermission(appModule);
            roleApp.setPermissionCode(a.getCode());
            roleApp.setPermissionId(a.getId());
            results.add(roleApp);
        }
        save(results);
        
        // This probe carries only tenant, system and role, which are what afterSave needs to act
        // on the role as a whole.
        RolePermission rp = new RolePermission();
        rp.setTenantId(CommonUtils.getTenantId());
        rp.setSysId(CommonUtils.getSysCode());
        rp.setRoleId(appModule.getRoleId());
        rp.setRoleCode(appModule.getRoleCode());
        afterSave(rp);
    }

    /**
     * Each row gets a fresh entity id from CommonUtils and the app permission type "1";
     * saveRoleApp then sets the permission code and id from the checked item.
     */
    private RolePermission buildRolePermission(RoleAppModule app) {
        RolePermission results = new RolePermission();
        results.setId(CommonUtils.getEntityId());
        results.setTenantId(CommonUtils.getTenantId());
        results.setRoleId(app.getRoleId());
        results.setRoleCode(app.getRoleCode());
        results.setPermissionType("1");
        return results;
    }

	/**
	 * Only the first entity's tenant, system and role code are used to clear the string-permission
	 * cache, so each batch is treated as one role's rows. An empty or null batch clears nothing,
	 * and any failure is logged and rethrown as the iweb BusinessException.
	 */
	@Override
	protected <S extends RolePermission> void afterBatchSave(Iterable<S> entities)
			throws com.galnovex.iuap.iweb.exception.BusinessException {
		super.afterBatchSave(entities);
        RolePermission entity =null;
        if(entities!=null && entities.iterator().hasNext()){
            entity = entities.iterator().next();
        }
        try {
            if (entity != null) {
                RbacCacheManager.getInstance().clearStringPermission(entity.getTenantId(), entity.getSysId(), entity.getRoleCode());
            }
        } catch (Exception e) {
            logger.error("更新缓存发生失败",e);
            throw new com.galnovex.iuap.iweb.exception.BusinessException("更新缓存发生失败" + e.getMessage());
        }
	}

	/**
	 * Returns whatever the inherited temp-table query returns for the user; the type is fixed
	 * inside that query, not passed from here.
	 */
	@Override
	public String getByUserIdAndType(String userId) throws Exception {
		return findAllPermWithTypeUserIdByTempTable( userId);
	}
	   /**
	    * Looks up the app cache view from DefaultCacheManager, which is a different store from the
	    * cacheManager field that holds the authorised-app maps.
	    */
	   private AppCacheDetail getCacheManager() {
	        return appCacheManager.getCacheDetail(AppCacheDetail.class);
	    }
	
}
