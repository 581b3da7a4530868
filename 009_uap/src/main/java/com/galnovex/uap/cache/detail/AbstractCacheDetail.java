/*
 * Base class for cache details that build colon-separated keys of the form
 * system:tenant:itemType:fragments. It takes the system, tenant and user ids from CommonUtils and
 * leaves itemType to subclasses. The WBCacheManager must be set through setCacheManager, as
 * AbstractCacheManager.getCacheDetail does, before exsits or any subclass operation runs.
 */
package com.galnovex.uap.cache.detail;

import com.galnovex.uap.redis.WBCacheManager;
import com.galnovex.uap.utils.CommonUtils;

/**
 * AbstractCacheDetail class :
 * 功能:这里写缓存明细的抽象基类，是缓存明细的超类，这里提供一些安全的支持工具
 * 
 *
 */
public abstract class AbstractCacheDetail {

	/**
	 * Public, and read directly by subclasses; it stays null until setCacheManager is called.
	 */
	public WBCacheManager cacheManager;

	/**
	 * 获得缓存明细的标识
	 * 
	 * @return
	 * @注意 具体明细必须子类'命名空间'
	 */
	abstract public String getItemType();

	/**
	 * 生成KEY
	 * 
	 * @param fragments
	 * @return
	 */
	public String generateKey(String... fragments) {
		String key = generateKeyPre();
		for (String fragment : fragments) {
			// Each fragment is appended after a colon: prefix s:t:default with fragments a and b
			// yields s:t:default:a:b, and a null fragment appears as the text null.
			key = key + ":" + fragment;
		}
		return key;
	}

	/**
	 * 生成KEYPre
	 * 
	 * @return
	 */
	public String generateKeyPre() {
		return getSysId() + ":" + getTenantId() + ":" + getItemType();
	}

	/**
	 * 获得系统标识
	 * @return
	 */
	public String getSysId() {
		// 调用具体的getSysId实现
		return CommonUtils.getSysCode();
	}

	/**
	 * 获得租标识
	 * @return
	 */
	public String getTenantId() {
		// 调用具体的getTenantId实现
		return CommonUtils.getTenantId();
	}
    /**
     * 获得用户标识
     * @return
     */
	public String getUserId(){
		return CommonUtils.getUserId();
	}



	/**
	 * 通过KEY查看KEY是否存在
	 * 
	 * @param key
	 * @return
	 */
	public boolean exsits(String... key) {
		// The key fragments go through generateKey, so a call with no fragments checks the bare
		// prefix itself.
		return cacheManager.exists(generateKey(key));
	}

	public void setCacheManager(WBCacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	public WBCacheManager getCacheManager() {
		return cacheManager;
	}
}
