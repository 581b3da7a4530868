package com.galnovex.uap.um.cache;

/**
 * 缓存管理器
 *
 */
public class UMCacheManager {

	private static UMCache<UMCache<Object>> mCache = new UMCache<UMCache<Object>>();

	/**
	 * 根据名称获取缓存片段
	 * @param name
	 * @return
	 */
	public static UMCache<Object> getCache(String name) {
		return mCache.get(name);
	}
}
