/*
 * Adapts a CacheManager ICache to IUmpCache. Get, put, remove and getKeys are forwarded unchanged,
 * and clear maps to flush. The name and creation time are bookkeeping kept beside the cache.
 */
package com.galnovex.uap.ump.cache;

import java.io.Serializable;
import java.util.Set;

import nc.vo.cache.CacheManager;
import nc.vo.cache.ICache;
import nc.vo.cache.config.CacheConfig;
import nc.vo.pub.lang.UFDateTime;

/**
 * 
 * 类名称：UmpMapCache   
 * 类描述：基于缓存实现的map缓存方式   
 *
 */
public class UmpMapCache implements IUmpCache, Serializable {

	private static final long serialVersionUID = -8020087982692818231L;
	private ICache cache = null;
	private String name = null;
	private UFDateTime createTime = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UFDateTime getCreateTime() {
		return createTime;
	}

	public void setCreateTime(UFDateTime createTime) {
		this.createTime = createTime;
	}

	/**
	 * The creation time is stamped at construction; setCreateTime can overwrite it later.
	 */
	public UmpMapCache(String name, CacheConfig config) {
		this.name = name;
		this.createTime = new UFDateTime();
		cache = CacheManager.getInstance().getCache(config);
	}

	@Override
	public Object get(Object key) throws UmpCacheException {
		return cache.get(key);
	}

	@Override
	public Object put(Object key, Object value) throws UmpCacheException {
		return cache.put(key, value);
	}

	@Override
	public Object remove(Object key) throws UmpCacheException {
		return cache.remove(key);
	}

	@Override
	public Set<Object> getKeys() {
		return cache.getKeys();
	}

	@Override
	public void clear() {
		// flush empties the whole underlying region.
		cache.flush();

	}

}
