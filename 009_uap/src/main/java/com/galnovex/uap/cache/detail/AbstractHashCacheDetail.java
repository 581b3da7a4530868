package com.galnovex.uap.cache.detail;

/**
 * AbstractHashCacheDetail class : 功能: Hash类型缓存的明细
 * 
 *
 */
abstract public class AbstractHashCacheDetail extends AbstractCacheDetail {
	// hashkey,value

	/**
	 * 删除
	 * 
	 * @param key
	 * @param itemKey
	 */
	public void del(String key, String itemKey) {
		// A null key addresses the bare prefix hash sys:tenant:itemType; otherwise the key is
		// appended to it.
		if (key == null) {
			// 当需要批量操作的时候
			key = generateKey();
		} else {
			key = generateKey(key);
		}
		cacheManager.hdel(key, itemKey);
	}

	/**
	 * 清空
	 * 
	 * @param key
	 */
	public void empty(String key) {
		// The key is used as given, without the prefix, so callers pass the full key.
		cacheManager.removeCache(key);
	}
	
	public boolean hexsist(String field,String... key){
		return this.cacheManager.hexists(generateKey(key), field);
	}

}
