/*
 * Endpoints for session registration and lookups on the RBAC permission cache, all GET requests
 * keyed by tenant id, system id and a user or function id taken from the URL path. Every handler
 * except the data permission one delegates straight to the RbacCacheManager singleton. The data
 * permission handler queries DataPermissionJdbcDao directly instead. Results are written as
 * response bodies, and no handler catches exceptions, so failures from the cache or the DAO
 * propagate to Spring.
 */
package com.galnovex.uap.ieop.security.web.controller;

import com.galnovex.uap.ieop.security.cache.RbacCacheManager;
import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.entity.IEntry.SerializablePermission;
import com.galnovex.uap.ieop.security.repository.jdbc.DataPermissionJdbcDao;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/security/cacheManager")
public class CacheManagerController {
    
    @Autowired
    private DataPermissionJdbcDao dataPermJdbcDao;
    
    /**
     * Registers the user with the permission cache for this tenant and system, then returns a
     * fixed Chinese message saying the permission component login succeeded.
     */
    @RequestMapping(value = "/login/{tenantId}/{sysId}/{userId}", method = RequestMethod.GET)
    @ResponseBody
    public String login(@PathVariable("tenantId") String tenantId, @PathVariable("sysId") String sysId, @PathVariable("userId") String userId) throws Exception{
        RbacCacheManager.getInstance().login(tenantId, sysId, userId);
        return "权限组件登陆成功";
    }
    
    /**
     * Counterpart of login; it returns a fixed Chinese message saying the permission component
     * logout succeeded.
     */
    @RequestMapping(value = "/logout/{tenantId}/{sysId}/{userId}", method = RequestMethod.GET)
    @ResponseBody
    public String logout(@PathVariable("tenantId") String tenantId, @PathVariable("sysId") String sysId, @PathVariable("userId") String userId) throws Exception{
        RbacCacheManager.getInstance().logout(tenantId, sysId, userId);
        return "权限组件登出成功";
    }
    
    /**
     * Returns the function activities the cache holds for one function within the tenant and
     * system.
     */
    @RequestMapping(value = "/funcActivity/{tenantId}/{sysId}/{functionId}", method = RequestMethod.GET)
    @ResponseBody
    public List<FunctionActivity> getFuncActivity(@PathVariable("tenantId") String tenantId, @PathVariable("sysId") String sysId, @PathVariable("functionId") String functionId) throws Exception{
        return RbacCacheManager.getInstance().getFuncActivity(tenantId, sysId, functionId);
    }
    
    /**
     * Returns the cached function list for the whole tenant and system, without any user filter.
     */
    @RequestMapping(value = "/funclist/{tenantId}/{sysId}", method = RequestMethod.GET)
    @ResponseBody
    public List<Function> getFunclist(@PathVariable("tenantId") String tenantId, @PathVariable("sysId") String sysId) throws Exception{
        return RbacCacheManager.getInstance().getFunclist(tenantId, sysId);
    }
    
    
    /**
     * The three permission endpoints return the user's string permissions, serializable permission
     * objects and role permissions, in that order.
     */
    @RequestMapping(value = "/stringPermission/{tenantId}/{sysId}/{userId}", method = RequestMethod.GET)
    @ResponseBody
    public Set<String> getStringPermission(@PathVariable("tenantId") String tenantId, @PathVariable("sysId") String sysId, @PathVariable("userId") String userId) throws Exception{
        return RbacCacheManager.getInstance().getStringPermission(tenantId, sysId, userId);
    }
    
    @RequestMapping(value = "/objectPermission/{tenantId}/{sysId}/{userId}", method = RequestMethod.GET)
    @ResponseBody
    public Set<SerializablePermission> getObjectPermission(@PathVariable("tenantId") String tenantId, @PathVariable("sysId") String sysId, @PathVariable("userId") String userId) throws Exception{
        return RbacCacheManager.getInstance().getObjectPermission(tenantId, sysId, userId);
    }
    
    @RequestMapping(value = "/rolePermission/{tenantId}/{sysId}/{userId}", method = RequestMethod.GET)
    @ResponseBody
    public Set<String> getRolePermission(@PathVariable("tenantId") String tenantId, @PathVariable("sysId") String sysId, @PathVariable("userId") String userId) throws Exception{
        return RbacCacheManager.getInstance().getRolePermission(tenantId, sysId, userId);
    }
    
    /**
     * The path order is tenant, system, user, resource type, but the DAO takes user, resource
     * type, system, tenant, so a change to either signature must keep this mapping. This result is
     * never cached here.
     */
    @RequestMapping(value = "/data_perm/{tenantId}/{sysId}/{userId}/{resourceTypeCode}", method = RequestMethod.GET)
    @ResponseBody
    public List<DataPermission> getDataPermission(@PathVariable("tenantId") String tenantId, @PathVariable("sysId") String sysId, @PathVariable("userId") String userId, @PathVariable("resourceTypeCode") String resourceTypeCode) throws Exception{
        return dataPermJdbcDao.findAllPermByUserIdAndResourceTypeCode(userId, resourceTypeCode, sysId, tenantId);
    }
}
