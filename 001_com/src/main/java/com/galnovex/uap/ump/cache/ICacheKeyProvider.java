/*
 * A single-method contract for objects that supply a string cache key; RefCacheKeyProvider
 * implements it.
 */
package com.galnovex.uap.ump.cache;

/**
 * 提供Key给缓存
 */
public interface ICacheKeyProvider {
	public String getCacheKey();
}
