/*
 * Reads cached RBAC data for a tenant and system from the Spring bean "cacheManager": function
 * lists, per-function activities, user roles, and string and object permissions. One lazily
 * created instance looks up that bean when it is built, so it must first be requested after the
 * web application context exists. Roles are cached per user, but permission entries are keyed by
 * the user's sorted role set, so each permission read first reads the user's roles to build its
 * key.
 */
package com.galnovex.uap.ieop.security.cache;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.entity.IEntry.SerializablePermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoader;

public class RbacCacheManager_client{
    /**
     * Created on the first getInstance call and kept afterwards; nothing in this class clears it.
     */
    private static RbacCacheManager_client instance = null;
	
    private CacheManager cacheManager;
	
    /**
     * The first call runs initCache, so it needs a live web application context.
     */
    public static RbacCacheManager_client getInstance(){
        if (instance == null) {
            instance = new RbacCacheManager_client();
        }
        return instance;
    }

    private RbacCacheManager_client(){
        initCache();
    }
    
    public CacheManager getCacheManager() {
        return cacheManager;
    }

    
    /**
     * getAc returns null when no web application context is current, and getBean then throws
     * NullPointerException.
     */
    private void initCache(){
        ApplicationContext ac = getAc();
        cacheManager = (CacheManager) ac.getBean("cacheManager");
    }
    
    /**
     * Arrays.asList gives a fixed-size view over the cached array, so add or remove on the result
     * throws. Tenant t1 and system s1 read key "function_allt1s1"; the result is null when that
     * key is absent.
     */
    public List<Function> getFunclist(String tenantId, String sysId){
    	List<Function> funcList = null;
    		Function[] functions = (Function[])getInstance().getCacheManager().get("function_all"+tenantId+sysId);
    		if(functions != null){
    			funcList = Arrays.asList(functions);
    		}
		return funcList;
    }
    
    public List<FunctionActivity> getFuncActivity(String tenantId, String sysId, String funcID){
    	ArrayList<FunctionActivity> activitys = null;
		// hmget is given a one-element field array, so element 0 of the returned list holds the
		// value for funcID, which is cast to an ArrayList of activities.
		Object result = getCacheManager().hmget(getFuncActivityCacheKey(tenantId, sysId), new String[]{funcID});
		if(result != null){
			List list = (List) result;
			if(list.size() > 0 ){
				activitys = (ArrayList<FunctionActivity>) list.get(0);
			}
		}
		// Null when the hash read returns null or an empty list.
		return activitys;
    }

    private ApplicationContext getAc(){
        return ContextLoader.getCurrentWebApplicationContext();
    }
    
    /**
     * The key ends with the user's sorted roles rather than the user id, so users with the same
     * role set share one entry. For example, tenant t1, system s1 and roles {r2, r1} give
     * "t1s1stringPermissionsr1\0r2".
     */
    private String getStringPermissionKey(String tenantId, String sysId, String userId) {
		String sortRoleString =  getPermissionKeyByRoles(tenantId, sysId,  userId);
        StringBuffer sb = new StringBuffer();
    	sb.append(tenantId).append(sysId).append("stringPermissions").append(sortRoleString);
		return sb.toString();
	}
    
    public Set<String> getStringPermission(String tenantId, String sysId, String userId) {
    	String[] strPerms = (String[]) getCacheManager().get(getStringPermissionKey(tenantId, sysId, userId));
    	Set<String> set = null;
    	if (strPerms != null) {
			// The cached array is copied into a new HashSet, and a miss gives null, unlike
			// getObjectPermission.
			set = new HashSet<String>();
			set.addAll(Arrays.asList(strPerms));
		}
		return set;
	}

	private String getObjectPermissionKey(String tenantId, String sysId, String userId) {
		String sortRoleString =  getPermissionKeyByRoles(tenantId, sysId,  userId);
        StringBuffer sb = new StringBuffer();
    	sb.append(tenantId).append(sysId).append("objectPermisssions").append(sortRoleString);
		return sb.toString();
	}
	   private String getDataPermissionKey(String tenantId, String sysId, String userId, String resourceTypeCode) {
	    	StringBuffer sb = new StringBuffer();
	    	sb.append(tenantId).append(sysId).append("dataPermisssions").append(userId).append(resourceTypeCode);
	    	return sb.toString();
	    }
	
	public Set<SerializablePermission> getObjectPermission(String tenantId,
			String sysId, String userId) {

        SerializablePermission[] arrayObjPermissions = (SerializablePermission[])getCacheManager().get(getObjectPermissionKey(tenantId, sysId, userId));
        // Unlike the other readers, this never returns null: a miss gives an empty set.
        Set<SerializablePermission> set = new HashSet<SerializablePermission>();
        if (arrayObjPermissions != null) {
            set.addAll(Arrays.asList(arrayObjPermissions));
        }
		return set;
	}

	private String getRolePermissionKey(String tenantId, String sysId,
			String userId) {
		StringBuffer sb = new StringBuffer();
    	// Roles are the one entry keyed directly by user id, for example "t1s1rolesu1", and every
    	// role-based permission key is derived from it.
    	sb.append(tenantId).append(sysId).append("roles").append(userId);
		return sb.toString();
	}

	public Set<String> getRolePermission(String tenantId, String sysId,
			String userId) {
    	String[] rolePerms = (String[]) getCacheManager().get(getRolePermissionKey(tenantId, sysId, userId));
    	Set<String> set = null;
    	if (rolePerms != null) {
			set = new HashSet<String>();
			set.addAll(Arrays.asList(rolePerms));
		}
		return set;
	}
	
	private String getFuncActivityCacheKey(String tenantId, String sysId) {
		StringBuffer sb = new StringBuffer();
    	sb.append(tenantId).append(sysId).append("activity");
		return sb.toString();
	}

	// Builds a key fragment from the user's roles in sorted order, the same way as the server's RbacCacheManager
	private String getPermissionKeyByRoles(String tenantId, String sysId,
			String userId) {
		Set<String> roleSet = this.getRolePermission(tenantId, sysId, userId);
		// A null role set becomes an empty TreeSet. A user with no cached roles then yields the
		// empty string and shares entries keyed only by tenant, system and prefix.
		TreeSet<String> sortSet = new TreeSet<String>(roleSet == null ? new HashSet<String>() : roleSet);
		sortSet.comparator();
		// TreeSet orders the roles naturally; they are joined with NUL, which no role code stored in
		// the database holds, so {r2, r1} gives "r1\0r2" and no two role sets give one string.
		String sortRoleString = String.join("\0", sortSet);
		return sortRoleString;
	}

}
