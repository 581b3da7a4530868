/*
 * Resolves which apps a role or user may use, and stores a role's app grants. When
 * IntegrationVerifyUtils.isPermissionVerified() holds, role apps come from roleAppCenterAdapter as
 * a JSON list of app codes and a user's roles come from roleService; otherwise both come from the
 * inherited role-permission lookups of type "1". getAuthApp and getAloneAuthApp keep app maps in
 * CacheManager under tenant- and user-scoped keys. They rebuild these maps whenever the tenant
 * flag under tenantId+"userauthappupdate" is anything but "0". saveRoleApp replaces a role's type
 * "1" rows inside one transaction.
 */
package com.galnovex.uap.wb.service.permission.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.ieop.security.service.impl.RolePermissionService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.AppArea;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.process.saveroleapp.RoleAppModule;
import com.galnovex.uap.wb.repository.management.AppDao;
import com.galnovex.uap.wb.service.management.IAppAreaService;
import com.galnovex.uap.wb.service.management.IAppService;
import com.galnovex.uap.wb.service.management.IIntegrationVerifyService;
import com.galnovex.uap.wb.service.management.adapter.IRoleAppCenterAdapterService;
import com.galnovex.uap.wb.service.permission.IRolePermissionService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

public class RolePermissionServiceImpl extends RolePermissionService implements IRolePermissionService {
	@Autowired
	private IAppService appService;
	@Autowired
	private IIntegrationVerifyService roleService;
	@Autowired
	private IWBPubRoleService wbroleService;
	@Autowired
	private IAppAreaService areaService;
	@Autowired
    private CacheManager cacheManager;
	@Autowired
	private AppDao appDao;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private IRoleAppCenterAdapterService roleAppCenterAdapter;
	
	/**
	 * Used by deleteByRoleId for its direct SQL; the setter lets another JdbcTemplate replace the
	 * injected one.
	 */
	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public List<RolePermission> getByUserIdAndType(String userId, String type) throws Exception {
		return findAllFuncByUserIdAndType(userId, type);
	}
	
	@Override
	public List<RolePermission> getByRoleId(String roleId) throws Exception {
		return findAllFuncByRoleId(roleId);
	}
	
	@Override
	public List<App> getAppsByRoleId(String roleId) throws Exception {
		List<App> results = new ArrayList<App>();
		List<String> appcodes = new ArrayList<String>();
		// Integrated path: the adapter reply must carry status "1" and a data array of app codes,
		// e.g. {"status":"1","data":["a","b"]} gives codes a and b, which are looked up by code;
		// any other reply leaves results empty.
		if(IntegrationVerifyUtils.isPermissionVerified()){
			String appstr=roleAppCenterAdapter.getAppListByRoleCode(roleId, "1");
			JSONObject appjson=JSONObject.parseObject(appstr);
			if(appjson.containsKey("status")&&"1".equals(appjson.getString("status"))&&appjson.containsKey("data")){
				JSONArray appidarray=appjson.getJSONArray("data");
				for(int i=0;i<appidarray.size();i++){
					appcodes.add(appidarray.getString(i));
				}
				results=appService.getByCode(appcodes);
			}
		}else{
			// Local path: each stored permission id of the role is taken as an app id and looked
			// up by id; no stored rows means no lookup.
			List<RolePermission> rolePermissions = getByRoleId(roleId);
			if (rolePermissions != null && !rolePermissions.isEmpty()) {
				List<String> appIds = getAppIds(rolePermissions);
				if (appIds != null && !appIds.isEmpty()) {
					results.addAll(appService.getByIds(appIds));
				}
			}
		}
		// Both paths fill area and group names on the same list, also when it is empty.
		appService.processAreaName(results);
		appService.processGroupName(results);
		return results;
	}
	
	/**
	 * Keeps input order and duplicates, one id per permission row.
	 */
	private List<String> getAppIds(List<RolePermission> rolePermissions) {
		List<String> results = new ArrayList<String>();
		for(RolePermission i:rolePermissions) {
			results.add(i.getPermissionId());
		}
		return results;
	}

	@Override
	public Map<String,App> getAuthApp(WBUser user) throws Exception {
		List<String> roleIds = null;
		// Read once up front; any value other than "0", including no entry at all, counts as stale
		// and forces a rebuild below.
		String isUpdateCache=(String)cacheManager.get(CommonUtils.getTenantId()+"userauthappupdate");
		HashMap<String,App> authAppMap=new HashMap<String,App>();
		  if(IntegrationVerifyUtils.isPermissionVerified()){
			  Map<String,AppArea> areaAllMap=this.getAreaMap();
			  // Users with typeId "1" get every app whose area id is in the area map, shared as
			  // one cached map per system code and tenant.
			  if("1".equals(user.getTypeId())){
				  HashMap<String,App> authCacheAppMap=(HashMap<String,App>)cacheManager.get("tenantAuthAppMap"+CommonUtils.getSysCode()+CommonUtils.getTenantId());
				  // The cached map is used only when it is present and non-empty and the flag is
				  // "0".
				  if(authCacheAppMap==null||authCacheAppMap.isEmpty()||!"0".equals(isUpdateCache)){
					  List<App> appList=appService.getAll();
					  if(!appList.isEmpty()){
						  for(App app:appList){
							  if(areaAllMap.containsKey(app.getAreaId())){
								  // Keyed by app code, so of two apps with the same code the last
								  // one read is kept.
								  authAppMap.put(app.getAppCode(), app);
							  }
						  }
					  }
					  // The rebuilt map is cached even when empty, and the flag is reset so later
					  // calls read the cache.
					  // The flag is the tenant's: the other users' maps it marked stale go before it is reset.
					  if(!"0".equals(isUpdateCache)){
					  	for(String key:cacheManager.keys("tenantAuthAppMap"+CommonUtils.getSysCode()+CommonUtils.getTenantId()+"*")){
					  		cacheManager.removeCache(key);
					  	}
					  }
					  cacheManager.set("tenantAuthAppMap"+CommonUtils.getSysCode()+CommonUtils.getTenantId(), authAppMap);
					  cacheManager.set(CommonUtils.getTenantId()+"userauthappupdate", "0");
				  }else{
					  return authCacheAppMap;
				  }
			  }else{
				  // Other users get the union of the apps of each integrated role, keyed by code;
				  // apps are added only when the area map is non-empty, and this result is not
				  // cached.
				  roleIds = roleService.userHasRolesIntegration(user.getId());
				  if (roleIds != null && !roleIds.isEmpty()) {
					  for (String roleId : roleIds) {
						  List<App> appList=this.getAppsByRoleId(roleId);
						  if(!appList.isEmpty()){
							  for(App app:appList){
								  if(!areaAllMap.isEmpty()){
									  authAppMap.put(app.getAppCode(), app);
								  }
							  }
						  }
					  }
				  }
			  }
		  }else{
			  // Without integration the per-user cache path decides the result.
			  authAppMap = getAloneAuthApp(user, isUpdateCache);
		  }
		return authAppMap;
	}
	
	public HashMap<String,App> getAloneAuthApp(WBUser user, String isUpdateCache)throws Exception{
		// Per-user key: the tenant key followed by CommonUtils.getUserId().
		HashMap<String,App> authCacheAppMap=(HashMap<String,App>)cacheManager.get("tenantAuthAppMap"+CommonUtils.getSysCode()+CommonUtils.getTenantId()+CommonUtils.getUserId());
		  if(authCacheAppMap==null||authCacheAppMap.isEmpty()||!"0".equals(isUpdateCache)){
			HashMap<String,App> authAppMap=new HashMap<String,App>();
			List<App> appList = null;
			List<String> appIdList = new ArrayList<String>();
			// Grants are the user's permission rows of type "1", and each permission id is taken
			// as an app id.
			List<RolePermission> roleApps = findAllFuncByUserIdAndType(user.getId(), "1");
			if(roleApps!=null&&roleApps.size()>0){
				for(RolePermission roleApp:roleApps){
					appIdList.add(roleApp.getPermissionId());
				}
			}
			if(appIdList.size()>0){
				appList = appService.getByIds(appIdList);
			}
			if (appList != null&&appList.size()>0) {
				for (App app : appList) {
					authAppMap.put(app.getAppCode(), app);
				}
				  
			}
			// Only a non-empty map is cached and only then is the flag reset, so a user with no
			// apps is rebuilt on every call.
			if(!authAppMap.isEmpty()){
				// The flag is the tenant's: the other users' maps it marked stale go before it is reset.
				if(!"0".equals(isUpdateCache)){
					for(String key:cacheManager.keys("tenantAuthAppMap"+CommonUtils.getSysCode()+CommonUtils.getTenantId()+"*")){
						cacheManager.removeCache(key);
					}
				}
				cacheManager.set("tenantAuthAppMap"+CommonUtils.getSysCode()+CommonUtils.getTenantId()+CommonUtils.getUserId(), authAppMap);
				cacheManager.set(CommonUtils.getTenantId()+"userauthappupdate", "0");
			}
			return authAppMap;
		  }else{
			  return authCacheAppMap;
		  }
		
		
	}
	
	/**
	 * 获取管控范围集合
	 * @return
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 */
	public Map<String, AppArea> getAreaMap()throws BusinessException, UserCenterIntegException {
		List<AppArea> areas = areaService.getAll();
		// Indexed by area id, so a repeated id keeps the last area; a null or empty list gives an
		// empty map, which in getAuthApp admits no app.
		Map<String, AppArea> areaMap = new HashMap<String, AppArea>();
		if (areas != null && areas.size() > 0) {
			for (AppArea area : areas) {
				areaMap.put(area.getId(), area);
			}
		}
		return areaMap;
	};

	@Override
	public void deleteByRoleId(String roleId, String type) throws Exception {
		// Removes only rows of the given role and permission type; rows of other types for the
		// same role stay.
		getJdbcTemplate().update("delete from ieop_role_permission where role_id=? and permission_type=?", roleId, type);
	}

	@Override
	public List<App> getAuthSysAppsByUser(String userId) {
		return appDao.getAuthSysAppsByUser(userId);
	}

	@Override
	@Transactional
	public void saveRoleApp(RoleAppModule appModule) throws Exception {
		// The role's cache is cleared before its rows change.
		wbroleService.cleanRoleCache(appModule.getRoleId());
		List<RolePermission> results = new ArrayList<RolePermission>();
		// Existing type "1" rows go first so the checked items replace the old set instead of
		// adding to it; null or no checked items leaves the role with none.
		deleteByRoleId(appModule.getRoleId(),"1");
		if(appModule.getCheckedItems()!=null&&!appModule.getCheckedItems().isEmpty()){
			for(com.galnovex.uap.wb.process.saveroleapp.App a:appModule.getCheckedItems()) {
				// A new RolePermission per item, each with its own entity id plus the tenant, role
				// and type "1".
				RolePermission roleApp = buildRolePermission(appModule);
				roleApp.setPermissionCode(a.getCode());
				roleApp.setPermissionId(a.getId());
				results.add(roleApp);
			}
			// Runs in the same transaction as the delete above.
			this.save(results);
		}
	}
	
	private RolePermission buildRolePermission(RoleAppModule appModule){
		RolePermission results = new RolePermission();
		results.setId(CommonUtils.getEntityId());
		results.setTenantId(CommonUtils.getTenantId());		
		results.setRoleId(appModule.getRoleId());
		results.setRoleCode(appModule.getRoleCode());
		results.setPermissionType("1");
		return results;
	}
	
}
