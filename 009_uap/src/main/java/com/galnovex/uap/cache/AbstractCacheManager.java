/*
 * Hands out cache detail beans wired to the shared WBCacheManager. getCacheDetail looks a detail
 * up by class through springConfigTool and sets wbCacheManager on it before returning it, so the
 * caller gets a detail that can build keys and query the cache; getCacheManager exposes that same
 * manager directly.
 */
package com.galnovex.uap.cache;

import com.galnovex.uap.cache.detail.ICacheDetail;
import com.galnovex.uap.redis.WBCacheManager;
import com.galnovex.uap.spring.SpringConfigTool;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * CacheManager class : 功能:缓存管理器的抽象类，这里主要注入从缓存管理器，
 * 这里作用主要是从缓存管理器中拿到缓存明细。
 * 通过这里注入后拿到对应的CacheManager.隔离了业务方对于第三方软件的耦合，所以这里用抽象
 * 
 */
public abstract class AbstractCacheManager  {


	// 从缓存的call具体管理
	@Autowired
	private Map<String,ICacheDetail> cacheDetails;
	@Autowired
	protected WBCacheManager wbCacheManager;
	@Autowired
	private SpringConfigTool springConfigTool;

	/**
	 * 通过clazz拿到bean
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	public <T extends ICacheDetail> T getCacheDetail(Class<T> clazz){
		T returnBean = springConfigTool.getBeanByClass(clazz);
		// This runs on every call and sets the same manager each time; if the lookup returns null,
		// this line throws NullPointerException.
		returnBean.setCacheManager(wbCacheManager);
		return returnBean;
	}

	// 获得缓存管理器
	public WBCacheManager getCacheManager() {
		return wbCacheManager;
	}
}
