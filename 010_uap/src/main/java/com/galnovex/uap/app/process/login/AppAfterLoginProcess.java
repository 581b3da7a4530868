/*
 * Runs after login to warm two caches for the current tenant and user. process calls processApp
 * first, which loads every app of the tenant through appService and saves them in appCacheManager,
 * but only when that cache does not exist yet. It then calls processSiderBar, which maps app code
 * to App for the apps granted to the user's roles and stores that map under the tenant auth-app
 * key. processSiderBar does nothing when that key already holds a non-empty map. A tenant-level
 * flag, stored under the tenant id plus "userauthappupdate", decides whether the tenant's other
 * stored auth-app maps are dropped before the new one is written.
 */
package com.galnovex.uap.app.process.login;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.app.cache.ComposeAppCacheDetail;
import com.galnovex.uap.app.entity.App;
import com.galnovex.uap.app.service.IAppService;
import com.galnovex.uap.authorization.rolepermission.service.IRolePermissionService;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.process.login.AbstractAfterLoginCallableProcess;
import com.galnovex.uap.wb.utils.AppAuthCache;
import com.galnovex.uap.wb.utils.CommonUtils;

import iuap.portal.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 登陆完成后处理流程
 *
 */
@Component
public class AppAfterLoginProcess extends AbstractAfterLoginCallableProcess {

    @Autowired
    private CacheManager cacheManager;
    @Autowired
    private IRolePermissionService rolePermissionService;
    @Autowired
    private IAppService appService;
    @Autowired
    private ComposeAppCacheDetail appCacheManager;

    /**
     * Returns 1 once both steps finish. An exception from either step propagates, and
     * processSiderBar is not reached if processApp throws.
     */
    @Override
    protected Integer process(User user, Map<String, String> params, Object... objects) throws Exception {
        processApp(user);
        processSiderBar(user);
        return 1;
    }

    public void processSiderBar(User user) throws Exception {
        String authAppMapKey = AppAuthCache.getInstance().getTenantAuthAppMapKey();
        // The cached value is cast to HashMap, so the key must hold that type. A non-empty map
        // here skips all the work, so a stale map stays until something removes the key.
        HashMap<String, App> authCacheAppMap = (HashMap<String, App>) cacheManager.get(authAppMapKey);
        if (authCacheAppMap != null && !authCacheAppMap.isEmpty()) {
            return;
        }

        HashMap<String, App> authAppMap = new HashMap<String, App>();

        List<App> appList = null;
        List<String> appIdList = new ArrayList<String>();
        // 根据登陆用户id，查询用户角色和应用的授权关联表，获取所有应用id集合
        List<RolePermission> roleApps = rolePermissionService.findAllFuncByUserIdAndType(user.getUserId(), "1");
        if (roleApps != null && roleApps.size() > 0) {
            for (RolePermission roleApp : roleApps) {
                appIdList.add(roleApp.getPermissionId());
            }
        }

        // With no granted ids, appList stays null and nothing is written, so the next login tries
        // again.
        if (appIdList.size() > 0) {
            // 从缓存获取应用
            appList = appCacheManager.getByIds(appIdList);
            // Only a null or empty result from the cache sends the lookup to the database service.
            // A shorter list is used as it is.
            if (appList == null || appList.size() < 1) {
                appList = appService.getByIds(appIdList);
            }
        }

        if (appList != null && appList.size() > 0) {
            for (App app : appList) {
                // Apps that share an app code collapse to the last one in the list.
                authAppMap.put(app.getAppCode(), app);
            }
        }

        // An empty map is never stored, so it can never trigger the early return above.
        if (!authAppMap.isEmpty()) {
            // The update flag is the tenant's: the other role sets' maps it marked stale go before it is reset.
            if (!"0".equals(cacheManager.get(CommonUtils.getTenantId() + "userauthappupdate"))) {
                // Every key matching the glob "tenantAuthAppMap" + sys code + tenant id + "*" is
                // removed. A flag that was never set reads as null, which is not "0", so the first
                // run also removes them.
                for (String key : cacheManager.keys("tenantAuthAppMap" + CommonUtils.getSysCode() + CommonUtils.getTenantId() + "*")) {
                    cacheManager.removeCache(key);
                }
            }
            //更新缓存用户认证应用数据
            cacheManager.set(authAppMapKey, authAppMap);

            // Set after the write, so later logins of the tenant skip the removal until the flag
            // is set to another value.
            cacheManager.set(CommonUtils.getTenantId() + "userauthappupdate", "0");
        }
    }


    public void processApp(User user) throws Exception {
        if (!appCacheManager.exsits()) {
            List<App> apps = appService.getAllByTenantId(CommonUtils.getTenantId());
            appCacheManager.saveAll(apps);
        }
    }
}
