/*
 * Hands out named UMCache sections from one static registry, creating each on first request;
 * getCache is synchronized, so concurrent callers for a new name share one section.
 */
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
	public static synchronized UMCache<Object> getCache(String name) {
		// 第一次使用时创建该名称的缓存片段
		UMCache<Object> cache = mCache.get(name);
		if (cache == null) {
			cache = new UMCache<Object>();
			mCache.set(name, cache);
		}
		return cache;
	}
}
