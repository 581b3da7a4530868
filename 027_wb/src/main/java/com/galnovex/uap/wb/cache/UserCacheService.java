/*
 * Keeps users in one cache hash per tenant. The hash key is a fixed prefix plus the tenant id, and
 * the user id is the field. Writes copy WBUser properties into a UserCacheVo, and reads return
 * those snapshots.
 */
package com.galnovex.uap.wb.cache;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.wb.entity.management.WBUser;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserCacheService {

	private static final String USER_CACHE_PREFIX = "@wb_user_cache@";

	@Autowired
	private CacheManager cacheManager;

	public void add(WBUser user) {
		UserCacheVo vo = new UserCacheVo();
		BeanUtils.copyProperties(user, vo);
		cacheManager.hset(processPrefix(user.getTenantId()), vo.getId(), vo);
	}
	
	public void update(WBUser user){
		// Deletes before writing, so for a short time between the two calls a reader finds no
		// entry for this user.
		cacheManager.hdel(processPrefix(user.getTenantId()), user.getId());
		UserCacheVo vo = new UserCacheVo();
		BeanUtils.copyProperties(user, vo);
		cacheManager.hset(processPrefix(user.getTenantId()), vo.getId(), vo);
	}
	
	public void remove(String userId,String tenantId){
		cacheManager.hdel(processPrefix(tenantId), userId);
	}

	@SuppressWarnings("unchecked")
	public List<UserCacheVo> get(List<String> userIds, String tenantId) {
		// Fetches several users from one tenant's hash in one call.
		return cacheManager.hmget(processPrefix(tenantId),
				userIds.toArray(new String[userIds.size()]));
	}
	
	public UserCacheVo get(String userId,String tenantId){
		return cacheManager.hget(processPrefix(tenantId),userId);
	}

	private String processPrefix(String tenantId) {
		// Tenant "t1" gives the key "@wb_user_cache@t1@"; a null tenant id makes concat throw
		// NullPointerException.
		return USER_CACHE_PREFIX.concat(tenantId).concat("@");
	}

}
