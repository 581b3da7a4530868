/*
 * Keeps per-tenant user snapshots in a hash cache: processPrefix builds one hash key per tenant,
 * and each user is a field keyed by id holding a UserCacheVo copied from a WBUser. add and update
 * write that field, remove deletes it, and the two get overloads read one or many users from the
 * same tenant hash, so every call must pass the same tenant id the user was stored under.
 */
package com.galnovex.uap.wb.cache.user;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.wb.entity.management.WBUser;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * UserCacheService class：用户缓存服务
 */
@Service
public class UserCacheService {
	
	private static final String USER_CACHE_PREFIX = "@wb_user_cache@";
	
	@Autowired
	private CacheManager cacheManager;

	/**
	 * 新增用户缓存信息
	 * @param user
	 */
	public void add(WBUser user){
		UserCacheVo vo = new UserCacheVo();
		BeanUtils.copyProperties(user, vo);
		cacheManager.hset(processPrefix(user.getTenantId()),vo.getId(), vo);
	}
	
	/**
	 * 更新用户缓存信息
	 * @param user
	 */
	public void update(WBUser user){
		//1.清除原缓存信息
		cacheManager.hdel(processPrefix(user.getTenantId()), user.getId());
		
		//2.新增缓存信息
		UserCacheVo vo = new UserCacheVo();
		BeanUtils.copyProperties(user, vo);
		// The field key is the id copied onto vo, which matches the id deleted above only if
		// copyProperties carried it over.
		cacheManager.hset(processPrefix(user.getTenantId()), vo.getId(), vo);
	}
	
	/**
	 * 删除用户缓存信息
	 * @param userId
	 */
	public void remove(String userId,String tenantId){
		cacheManager.hdel(processPrefix(tenantId), userId);
	}
	
	/**
	 * 根据用户ID批量查询用户缓存信息
	 * @param userIds
	 * @return
	 */
	public List<UserCacheVo> get(List<String> userIds,String tenantId){
		return cacheManager.hmget(processPrefix(tenantId), userIds.toArray(new String[userIds.size()]));
	}

	/**
	 * 根据 用户ID 查询用户缓存信息
	 * @param userId
	 * @return
	 */
	public UserCacheVo get(String userId,String tenantId){
		return cacheManager.hget(processPrefix(tenantId), userId);
	}
	
	/**
	 * 处理标识前缀
	 * @param tenantId
	 * @return
	 */
	private String processPrefix(String tenantId){
		// Tenant id t1 gives key @wb_user_cache@t1@; concat throws NullPointerException when
		// tenantId is null.
		return USER_CACHE_PREFIX.concat(tenantId).concat("@");
	}
}
