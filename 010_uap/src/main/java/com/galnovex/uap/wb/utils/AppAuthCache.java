/*
 * Maintains the Redis keys that cache which apps a tenant's roles may use. A key is the
 * tenantAuthAppMap prefix, the system code, the tenant id and the current user's sorted role codes
 * joined with no separators. Clearing finds the keys that match a wildcard pattern built around
 * one role code and deletes them in a single pipeline. The CacheManager bean is looked up from the
 * current web application context when an instance is built, so that context must already be
 * running.
 */
package com.galnovex.uap.wb.utils;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.ieop.security.cache.RbacCacheManager;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoader;
import org.springside.modules.nosql.redis.JedisTemplate;

import redis.clients.jedis.Pipeline;

/**
 * App权限缓存更新
 *
 */
public class AppAuthCache {

    private static AppAuthCache instance = null;

    private CacheManager cacheManager;

    public static AppAuthCache getInstance(){
        if (instance == null){
            return new AppAuthCache();
        }
        return instance;
    }

    private AppAuthCache() {
        initCache();
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    private void initCache(){
        ApplicationContext ac = getAc();
        cacheManager = (CacheManager)ac.getBean("cacheManager");
    }

    private ApplicationContext getAc(){
        return ContextLoader.getCurrentWebApplicationContext();
    }

    /**
     * Pattern example: sysId "s1", tenantId "t1" and roleCode "r2" give
     * "tenantAuthAppMaps1t1*r2*". This matches a key such as "tenantAuthAppMaps1t1r1r2r3" built by
     * getTenantAuthAppMapKey. It also matches any key whose role part merely contains "r2", such
     * as one holding "r21".
     */
    public void cleanAppPermission(String tenantId, String sysId, String roleCode){
        StringBuffer sb = new StringBuffer();
        sb.append(ICacheConst.TENANTAUTHAPPMAP).append(sysId).append(tenantId)
                .append("*").append(roleCode).append("*");
        clearPermissionByRoles(sb.toString());
    }

    private void clearPermissionByRoles(String permissionKey){
        // Matching keys are collected first and then deleted together inside one pipeline; an
        // empty set sends no deletes. The set is final so the anonymous action can read it.
        final Set<String> set=cacheManager.keys(permissionKey);
        JedisTemplate.PipelineActionNoResult action =new JedisTemplate.PipelineActionNoResult() {
            @Override
            public void action(Pipeline pipeline) {
                Iterator roles=set.iterator();
                while(roles.hasNext()){
                    String k=(String) roles.next();
                    pipeline.del(k);
                }
            }
        };
        cacheManager.execute(action);
    }

    /**
     * 生成权限缓存的key
     */
    private String getPermissionKeyByRoles() {
        // These are the role codes of the current user for the current tenant and system code.
        Set<String> roleSet = RbacCacheManager.getInstance().getRolePermission(
                CommonUtils.getTenantId(), CommonUtils.getSysCode(), CommonUtils.getUserId());

        //排序
        TreeSet<String> sortSet = new TreeSet<String>(roleSet);
        sortSet.comparator();
        // The TreeSet sorts role codes naturally, so the key does not depend on set order. Its
        // toString gives "[r1, r2]"; the brackets are cut and ", " removed, giving "r1r2". An
        // empty set gives "".
        String sortRoleString = sortSet.toString();
        sortRoleString = sortRoleString.substring(1, sortRoleString.length() -1);
        sortRoleString = sortRoleString.replace(", ", "");
        return sortRoleString;
    }

    public String getTenantAuthAppMapKey() {
        String sortRoleString = getPermissionKeyByRoles();
        StringBuffer sb = new StringBuffer();
        sb.append(ICacheConst.TENANTAUTHAPPMAP).append(CommonUtils.getSysCode()).append(CommonUtils.getTenantId())
                .append(sortRoleString);
        return sb.toString();
    }


    /**
     * Builds the same wildcard pattern as cleanAppPermission and removes the same keys.
     */
    public void clearTenantAuthAppMapKey(String tenantId, String sysId, String roleCode) {
        StringBuffer sb = new StringBuffer();
        sb.append(ICacheConst.TENANTAUTHAPPMAP).append(sysId).append(tenantId)
                .append("*").append(roleCode).append("*");
        clearPermissionByRoles(sb.toString());
    }

}
