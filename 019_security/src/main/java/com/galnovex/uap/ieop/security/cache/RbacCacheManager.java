package com.galnovex.uap.ieop.security.cache;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.entity.IEntry.SerializablePermission;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.ieop.security.service.IFunctionPluginService;
import com.galnovex.uap.ieop.security.service.IPermissionResService;
import com.galnovex.uap.ieop.security.service.IRolePluginService;
import com.galnovex.uap.ieop.security.service.IUserRoleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoader;
import org.springside.modules.nosql.redis.JedisTemplate;
import org.springside.modules.nosql.redis.JedisUtils;
import org.springside.modules.nosql.redis.pool.JedisPool;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.exceptions.JedisConnectionException;
import redis.clients.jedis.exceptions.JedisDataException;
import redis.clients.jedis.exceptions.JedisException;

/** 
 * 权限中心使用的基于redis的缓存管理，其中有关权限的部件自动加上租户ID+应用编码
 */
public class RbacCacheManager {
	private Logger logger = LoggerFactory.getLogger(RbacCacheManager.class);
	private static RbacCacheManager instance = null;
	private CacheManager cacheManager;
	private IUserRoleService userRoleServic;
	
	public static RbacCacheManager getInstance() {
		if (instance == null) {
			instance = new RbacCacheManager();
		}
		return instance;
	}
	
	/**
	 * 无参构造，初始化缓存
	 */
	private RbacCacheManager() {
		// initCache reads the current web application context, so the first getInstance call must
		// come after that context is started.
		initCache();
	}
	
	/**
	 * 获取缓存管理器
	 * @return 缓存管理器
	 */
	public CacheManager getCacheManager(){
		return this.cacheManager;
	}
	/**
	 * 初始化缓存，获取缓存管理器
	 */
	private void initCache(){
		ApplicationContext ac = getAc();
		
		this.cacheManager = (CacheManager) ac.getBean("cacheManager");
	}
	

	/**
	 * 用户登陆时，初始化用户链接的应用信息，包括application所属的菜单，shiro对象角色、权限等
	 * @param tenantId 租户ID
	 * @param appCode 应用编码
	 * @param userId 用户id
	 */
	public void login(String tenantId,String appCode,String userId){
		getFunclist(tenantId, appCode);
		initShiroSubject(tenantId, appCode, userId);
	}

	/**
	 * 用户退出登陆时清理相关信息
	 * @param tenantId 租户ID
	 * @param appCode 应用编码
	 * @param userId 用户id
	 */
	public void logout(String tenantId,String appCode,String userId){
		clearFunclist(tenantId, appCode);
		clearFuncActivitys(tenantId, appCode);
		clearShiroSubject(tenantId, appCode, userId);
	}
	
    /**
     * 清理缓存中的菜单列表
     * @param tenantId 租户ID
     * @param appCode 应用编码
     */
	public void clearFunclist(String tenantId,String appCode){
		getCacheManager().removeCache(getFunctionKey(tenantId, appCode));
	}
	
	/**
	 * 清理缓存中的应用下的指定菜单下的按钮列表
	 * @param tenantId
	 * @param appCode
	 * @param funcId
	 */
	public void clearFuncActivity(String tenantId,String appCode,String funcId){
		//更新菜单数据
		getCacheManager().removeCache(getFunctionKey(tenantId, appCode));
		//更新按钮数据
		getCacheManager().hdel(getFuncActivityCacheKey(tenantId, appCode), funcId);
	}
	 /**
	  * 获取功能key
	  * @param tenantId
	  * @param appCode appCode
	  * @return String 
	  */
	private String getFunctionKey (String tenantId, String appCode){
        // The function list key is not per user, so all users of one tenant and app share it, and
        // logout clears it for all of them.
        return "function_all"+tenantId+appCode;
	}
	
	/**
	 * 清理按钮列表缓存，当前不做任何处理
	 *@param tenantId 租户ID
	 *@param appCode 应用编码
	 */
	private void clearFuncActivitys(String tenantId,String appCode){
	}

	/**
	 * 根据应用获取该应用菜单列表
	 * @param tenantId
	 * @param appCode
	 * @return List<Function>
	 */
	public List<Function> getFunclist(String tenantId,String appCode) {
		List<Function> funcList = null;
		// The list is cached as an array. A hit returns a fixed-size list backed by that cached
		// array, while a miss returns the service's own list.
		Function[]  functions = (Function[])getCacheManager().get(getFunctionKey(tenantId, appCode));
        if (functions == null) {
        	 try {
        	funcList = getFunctionPluginService().findAllFunction(tenantId, appCode);
           }catch(Exception e){
    		 logger.error(e.getMessage(),e);
    		 throw new RuntimeException(e.getMessage(), e);
    	    }
        	// If the service throws, the error is passed to the caller and nothing is cached for
        	// this key.
        	functions=funcList==null?null:funcList.toArray(new Function[]{});
        	 //加入缓存
        	 getCacheManager().set(getFunctionKey(tenantId, appCode),functions);
        }else{
        	funcList =Arrays.asList(functions);
        }
        return funcList;
	}
	
	/**
	 * 根据菜单编码查找菜单数据，当前固定返回null
	 *@param funcCode 菜单编码
	 * @return
	 */
	public Function getFuncByFuncCode(String funcCode){
		return null;
	}

	/**
	 * 根据菜单id获取菜单下的按钮列表
	 * @param tenantId
	 * @param appId
	 * @param funcID
	 * @return
	 */
	public List<FunctionActivity> getFuncActivity(String tenantId, String appId, String funcID) {
		ArrayList<FunctionActivity> activitys = null;
		// hmget returns one entry per requested field. Only one field is asked for, so only index
		// 0 matters.
		Object result = getCacheManager().hmget(getFuncActivityCacheKey(tenantId, appId), funcID);
		if(result!=null){
			List list = (List)result;
			if(list.size()>0){
			activitys = (ArrayList<FunctionActivity>)list.get(0);
			}
		}
		// getActivitys never returns null; a failed lookup throws. An empty lookup caches an empty
		// list, and because an empty list is not null it is served until clearFuncActivity removes it.
		if (activitys == null) {
			activitys = getActivitys(funcID);
			HashMap<String, ArrayList<FunctionActivity>> valueMap=new HashMap<String, ArrayList<FunctionActivity>>();
			valueMap.put(funcID, activitys);
			getCacheManager().hmset(getFuncActivityCacheKey(tenantId, appId), valueMap);
		}
		return activitys;
	}
	/**
	 * 根据菜单id查询按钮列表
	 * @param funcID
	 * @return
	 */
	private ArrayList<FunctionActivity> getActivitys(String funcID){
	   ArrayList<FunctionActivity> activityList = null;
	   try {
	    // The service result is copied into an ArrayList, whatever List implementation it is.
	    List<FunctionActivity> found = getFunctionPluginService().findFunctionActivity(funcID);
	    if (found != null){
	    	activityList = new ArrayList<FunctionActivity>(found);
	    }
		}catch (Exception e) {
		logger.error(e.getMessage(),e);
		throw new RuntimeException(e.getMessage(), e);
	  }
		if (activityList == null){
			activityList = new  ArrayList<FunctionActivity>();
		}
		return activityList;
	  
	}
	
	/**
	 * 根据ID获取功能管理接口
	 * @return 功能管理接口
	 */
	public IFunctionPluginService getFunctionPluginService(){
		return (IFunctionPluginService) getAc().getBean("functionPluginService");
	}
	
	/**
	 * 根据ID获取角色管理接口
	 * @return 角色管理接口
	 */
	public IRolePluginService getRolePluginService(){
		return (IRolePluginService) getAc().getBean("rolePluginService");
	}
	
	
	/**
	 * 初始化用户链接的权限信息到缓存中
	 * @param tenantId 租户ID
	 * @param appCode 应用编码
	 * @param userId 用户ID
	 */
	private void initShiroSubject(String tenantId,String appCode,String userId) {
		// Roles go first because the string and object permission keys are built from them.
		// Loading them here lets the next two steps read the roles from the cache.
		initRolePermission(tenantId, appCode, userId);
		initStringPermission(tenantId, appCode, userId);
		initObjectPermission(tenantId, appCode, userId);
	}
	
	/**
	 * 查询用户的角色列表
	 * @param tenantId 租户ID
	 * @param appCode 应用编码
	 * @param userId 用户ID
	 */
	public void initRolePermission(String tenantId,String appCode, String userId) {
		IPermissionResService permissionRes = getAc().getBean(IPermissionResService.class);	
        Set<String> rolesPermission = permissionRes.getRoles(userId);
        // An empty or null role set is not cached, so each getRolePermission call for such a user
        // queries the service again.
        if(rolesPermission != null && rolesPermission.size()>0){
        	String[] arrayRolesPermissions =rolesPermission.toArray(new String[0]);
        	getCacheManager().set(getRolePermissionKey(tenantId, appCode, userId), arrayRolesPermissions);
        }
	}
	/**
	 * 初始化字符串权限
	 * @param tenantId
	 * @param appId
	 * @param userId
	 */
	public IPermissionResService initStringPermission(String tenantId,String appId, String userId) {
		IPermissionResService permissionRes = getAc().getBean(IPermissionResService.class);
		Set<String> strPermission = permissionRes.getStringPermission(userId);
		if(strPermission != null && strPermission.size()>0){
			String[] arrayStrPermissions = strPermission.toArray(new String[0]);
			//存放的key代表该权限串属于那一批角色
			getCacheManager().set(getStringPermissionKey(tenantId, appId, userId), arrayStrPermissions);
		}
		return permissionRes;
	}
	
	/**
	 * 初始化URL资源权限
	 * @param tenantId
	 * @param appId
	 * @param userId
	 */
	public IPermissionResService initObjectPermission(String tenantId,String appId, String userId) {
		IPermissionResService permissionRes = getAc().getBean(IPermissionResService.class);
		Set<SerializablePermission> objPermission = permissionRes.getObjectPermission(userId);
		if(objPermission != null && objPermission.size()>0){
			SerializablePermission[] arrayObjPermissions = objPermission.toArray(new SerializablePermission[0]);
			getCacheManager().set(getObjectPermissionKey(tenantId, appId, userId), arrayObjPermissions);
		}
		return permissionRes;
	}
	
	/**
	 * 清理缓存中的用户权限信息
	 * @param tenantId 租户ID
	 * @param appCode 应用编码
	 * @param userId 用户ID
	 */
	private void clearShiroSubject(String tenantId,String appCode, String userId) {
   		// The string and object keys are derived from the cached roles. They are removed before
   		// the role key so the lookup still hits the cache and does not reload the roles.
   		getCacheManager().removeCache(getStringPermissionKey(tenantId, appCode, userId));
		getCacheManager().removeCache(getObjectPermissionKey(tenantId, appCode, userId));
		getCacheManager().removeCache(getRolePermissionKey(tenantId, appCode, userId));	
	}
	
	/**
	 * 清理缓存中的数据权限
	 * @param tenantId 租户ID
	 * @param appCode 应用编码
	 * @param userId 用户ID
	 * @param resourceTypeCode 资源编码
	 */
	public void clearDataPerms(String tenantId,String appCode,String userId,String resourceTypeCode) {
		getCacheManager().removeCache(getDataPermissionKey(tenantId, appCode, userId,resourceTypeCode));
	}
	
	
	/**
	 * 清理拥有指定角色的所有用户在缓存中的数据权限
	 * @param tenantId 租户ID
	 * @param appId 应用编码
	 * @param roleId 角色ID
	 * @param resourceTypeCode 资源编码
	 */
	public void clearDataPermsByRoleId(String tenantId,String appId,String roleId,String resourceTypeCode) {
		// Starts as an empty list; if the lookup throws, the error is passed to the caller.
		List<UserRole> userRoleList = new ArrayList<UserRole>();
		try {
			userRoleList=getUserRoleService().findAllUserByRoleId(roleId);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new RuntimeException(e.getMessage(), e);
		}
		for(UserRole userRole:userRoleList){
			getCacheManager().removeCache(getDataPermissionKey(tenantId, appId, userRole.getUserID(),resourceTypeCode));
		}
	}
	
	/**
	 * 清理角色权限缓存
	 * @param tenantId 租户ID
	 * @param appCode 应用编码
	 * @param userId 用户ID
	 */
	public void clearRolePermission(String tenantId,String appCode, String userId) {
		getCacheManager().removeCache(getRolePermissionKey(tenantId, appCode, userId));
	}
	
	/**
	 * 删除与给定模式匹配的所有缓存key
	 * @param permissionKey 缓存key模式
	 */
	private void clearPermissionByRoles(final String permissionKey){
		final Set<String> set = getRedisKeysSet(permissionKey);
		// All matching keys are deleted in one pipeline. If no key matches, no command is sent.
		JedisTemplate.PipelineActionNoResult action = new JedisTemplate.PipelineActionNoResult(){
			@Override
			public void action(Pipeline pipeline) {
				for (Iterator<String>  iterator = set.iterator();iterator.hasNext();){
					String k = iterator.next();
					pipeline.del(k);
				}
			}};
		cacheManager.execute(action);
	}
	
	/**
	 * 获取缓存中与给定模式匹配的key
	 * @param permissionKey 缓存key模式
	 * @return 匹配的key集合
	 */
	private Set<String> getRedisKeysSet(final String permissionKey) {
		return execute(new JedisTemplate.JedisAction<Set<String>>() {
			@Override
			public Set<String> action(Jedis jedis) {
				return jedis.keys(permissionKey);
			}
		});
	}
	
	/**
	 * 执行一个redis操作
	 * @param jedisAction redis操作
	 * @return
	 * @throws JedisException
	 */
	private <T> T execute(JedisTemplate.JedisAction<T> jedisAction) throws JedisException {
		Jedis jedis = null;
        boolean broken = false;
        try {
            jedis = getJedisPool().getResource();
            return jedisAction.action(jedis);
        } catch (JedisException e) {
            // The exception is still rethrown. The flag only decides how the finally block returns
            // the connection.
            broken = handleJedisException(e);
            throw e;
        } finally {
            closeResource(jedis, broken);
        }
	}
	
	/**
	 * 获取JedisPool
	 * @return
	 */
	private JedisPool getJedisPool() {
	   return this.cacheManager.getJedisTemplate().getJedisPool();
	}
	/**
	 * 处理redis异常
	 * @param jedisException redis错误
	 * @return 连接是否被破坏
	 */
	private boolean handleJedisException(JedisException jedisException) {
		 // Returns true for lost connections, for read-only replica errors and for any non-data
		 // error, so the connection goes back as broken. Other data errors are command errors and
		 // leave the connection reusable.
		 if (jedisException instanceof JedisConnectionException) {
	            logger.error("Redis connection " + getJedisPool().getAddress() + " lost.", jedisException);
	        } else if (jedisException instanceof JedisDataException) {
	            if ((jedisException != null) && (jedisException.getMessage() != null)
	                    && (jedisException.getMessage().indexOf("READONLY") != -1)) {
	                logger.error("Redis connection " + getJedisPool().getAddress() + " are read-only slave.",
	                        jedisException);
	            } else {
	                return false;
	            }
	        } else {
	            logger.error("Jedis exception happen.", jedisException);
	        }
	        return true;
	}
	
	/**
	 * 关闭连接
	 * @param jedis redis连接
	 * @param conectionBroken 连接是否已经被破坏
	 */
	private void closeResource(Jedis jedis, boolean conectionBroken) {
		try {
            if (conectionBroken) {
                getJedisPool().returnBrokenResource(jedis);
            } else {
                getJedisPool().returnResource(jedis);
            }
        } catch (Exception e) {
            // If the pool refuses the connection, it is destroyed so the socket is not left open.
            logger.error("return back jedis failed, will fore close the jedis.", e);
            JedisUtils.destroyJedis(jedis);
        }
	}
	
    /**
     * 清理角色字符权限缓存
     * @param tenantId 租户ID
     * @param appId 应用编码
     * @param roleId 角色ID
     */
    public void clearStringPermission(String tenantId,String appId,String roleId) {
    	//字符串权限实际的Key，已租户ID、应用ID、"stringPermissions"、用户角色集合字符串组成
    	StringBuffer stringKey = new StringBuffer();
    	// The pattern is tenant + app + "stringPermissions" + "*" + roleId + "*". It matches every
    	// key whose role string contains roleId anywhere, including inside a longer ID: roleId "r1"
    	// also matches "r10\0r2". The key is passed to Redis KEYS, so any glob characters in
    	// tenantId, appId or roleId act as wildcards.
    	stringKey.append(tenantId).append(appId).append("stringPermissions").append("*").append(roleId).append("*");
        clearPermissionByRoles(stringKey.toString());
    	//URL资源权限实际的Key，已租户ID、应用ID、"objectPermisssions"、用户角色集合字符串组成
        StringBuffer objectKey=new StringBuffer();
		// The "objectPermisssions" spelling must stay the same as in getObjectPermissionKey, or
		// the pattern will match none of the stored keys.
		objectKey.append(tenantId).append(appId).append("objectPermisssions").append("*").append(roleId).append("*");
    	clearPermissionByRoles(objectKey.toString());
    }

    /**
     * 获取ApplicationContext实例
     * @return
     */
    private ApplicationContext getAc(){
		return ContextLoader.getCurrentWebApplicationContext();
    }
    


	/**
	 * 获取字符权限缓存的Key
	 * @param tenantId 租户ID
	 * @param appCode 应用编码
	 * @param userId 用户ID
	 * @return 字符权限缓存的Key
	 */
	private String getStringPermissionKey(String tenantId,String appCode,String userId) {
		//key为"租户ID+应用编码+stringPermissions+排序后的用户角色串"
		String sortRoleString = getPermissionKeyByRoles(tenantId, appCode, userId);
		StringBuffer sb = new StringBuffer();
		sb.append(tenantId).append(appCode).append("stringPermissions").append(sortRoleString);
		return sb.toString();
	}
	
	/**
	 * 查询用户拥有的字符权限
	 * @param tenantId 租户ID
	 * @param appCode 应用编码
	 * @param userId 用户ID
	 * @return 字符权限集合
	 */
	public Set<String> getStringPermission(String tenantId,String appCode,String userId) {
		 String[] strPerms = (String[])getCacheManager().get(getStringPermissionKey(tenantId, appCode, userId));
		 Set<String> set = new HashSet<String>();
		 if(strPerms != null){
			set.addAll(Arrays.asList(strPerms));
		 }else{
			// On a miss the permissions are loaded into the cache and read back. If the user has
			// none, nothing is stored and an empty set is returned.
			initStringPermission(tenantId, appCode, userId);
		    strPerms = (String[])getCacheManager().get(getStringPermissionKey(tenantId, appCode, userId));
		    if(strPerms != null){
		    	set.addAll(Arrays.asList(strPerms));
		    }
		 }
	   return set;
	}

	/**
	 * 获取URL资源权限缓存key
	 * @param tenantId 租户ID
	 * @param appCode 应用编码
	 * @param userId 用户ID
	 * @return 租户ID+应用编码+objectPermisssions+排序后的角色串
	 */
	private String getObjectPermissionKey(String tenantId,String appCode,String userId) {
		String sortRoleString = getPermissionKeyByRoles(tenantId, appCode, userId);
		StringBuffer sb = new StringBuffer();
		sb.append(tenantId).append(appCode).append("objectPermisssions").append(sortRoleString);
		return sb.toString();
	}
	
	/**
	 * 获取角色的字符串的key
	 * @param tenantId 租户ID
	 * @param appCode 应用编码
	 * @param userId 用户ID
	 * @return Key的字符串
	 */
	private String getPermissionKeyByRoles(String tenantId,String appCode,String userId){
		// This may query and cache the user's roles when they are not cached yet, so computing a
		// key can cause a service call.
		Set<String> roleSet = getRolePermission(tenantId, appCode, userId);
		//将用户角色排序后拼接成一个字符串
		TreeSet<String> sortSet = new TreeSet<String>(roleSet);
		sortSet.comparator();
		// The roles are joined with NUL, which no role code stored in the database holds, so roles
		// {r2, r1} give "r1\0r2" and no two role sets give one string. An empty role set gives "".
		// Sorting makes the same role set give the same key whatever order the service returns, so
		// users with equal roles share one string and object permission entry.
		String sortRoleString = String.join("\0", sortSet);
		return sortRoleString;
	}
	
	
	/**
	 * 获取资源类型的key
	 * @param tenantId 租户ID
	 * @param appCode 应用编码
	 * @param userId 用户ID
	 * @param resourceTypeCode 资源编码
	 * @return Key的字符串
	 */
	private String getDataPermissionKey(String tenantId,String appCode,String userId,String resourceTypeCode) {
		StringBuffer sb = new StringBuffer();
		// Parts are joined with no separator. Tenant "a" with app "bc" builds the same prefix as
		// tenant "ab" with app "c"; this holds for every key builder here.
		sb.append(tenantId).append(appCode).append("dataPermisssions").append(userId).append(resourceTypeCode);
		return sb.toString();
	}

	/**
	 * 查询用户拥有URL资源权限
	 * @param tenantId 租户ID
	 * @param appCode 应用编码
	 * @param userId 用户ID
	 * @return URL资源权限集合
	 */
	public Set<SerializablePermission> getObjectPermission(String tenantId,String appCode,String userId) {
		SerializablePermission[] arrayObjPermissions = (SerializablePermission[])getCacheManager().get(getObjectPermissionKey(tenantId, appCode, userId));
		 Set<SerializablePermission> set = new HashSet<SerializablePermission>();
    	 if(arrayObjPermissions != null){
        	  set.addAll(Arrays.asList(arrayObjPermissions));
          }else{
        	 initObjectPermission(tenantId, appCode, userId);
 			 arrayObjPermissions = (SerializablePermission[])getCacheManager().get(getObjectPermissionKey(tenantId, appCode, userId));
 	    	  if(arrayObjPermissions != null){
 	        	  set.addAll(Arrays.asList(arrayObjPermissions));
 	          }
          }
	  return set;
    }
	
    /**
     * 查询用户拥有角色权限
     * @param tenantId 租户ID
     * @param appCode 应用编码
     * @param userId 用户ID
     * @return 角色集合
     */
    public Set<String> getRolePermission(String tenantId,String appCode,String userId) {
    	String[] rolePerms = (String[])getCacheManager().get(getRolePermissionKey(tenantId, appCode, userId));
    	 Set<String> set = new HashSet<String>();
    	 if(rolePerms != null){
    	   set.addAll(Arrays.asList(rolePerms));
    	 }else{
    		initRolePermission(tenantId, appCode, userId);
  			rolePerms = (String[])getCacheManager().get(getRolePermissionKey(tenantId, appCode, userId));
    	    if(rolePerms != null){
    	      set.addAll(Arrays.asList(rolePerms));
          }
    	 }
	   return set;
    }
    
    /**
     * 获取角色的key
     * @param tenantId 租户ID
     * @param appCode 应用编码
     * @param userId 用户ID
     * @return 租户ID+应用编码+roles+用户ID
     */
    private String getRolePermissionKey(String tenantId,String appCode, String userId) {
    	 StringBuffer sb = new StringBuffer();
		 sb.append(tenantId).append(appCode).append("roles").append( userId);
		 return sb.toString();
    }
    /**
     * 获取应用下菜单按钮列表的缓存key
     * @param tenantId
     * @param appId
     * @return
     */
    private String getFuncActivityCacheKey(String tenantId,String appId){
    	StringBuffer sb=new StringBuffer();
    	sb.append(tenantId).append(appId).append("activity");
    	return sb.toString();
    }
    /**
     * 获取用户角色信息的接口，即中间表
     * @return
     */
    private IUserRoleService getUserRoleService(){
    	ApplicationContext ac = getAc();
		// The service is looked up only once and then kept, but getAc still runs on every call.
		if(userRoleServic == null){
    		userRoleServic = (IUserRoleService) ac.getBean("IUserRoleService");
    	}
    	return userRoleServic;
    }


}
