package com.galnovex.uap.cache.detail;

/**
 * AbstractStringCacheDetail class :
 * 功能: Sting类型缓存的实现明细
 * 
 *
 */
abstract public class AbstractStringCacheDetail extends AbstractCacheDetail{
	/**
	 * 删除
	 * @param itemKey
	 */
	public void del(String itemKey) {
		// itemKey is passed raw, not through generateKey, so callers pass the full key.
		cacheManager.removeCache(itemKey);
	}
}
