/*
 * Gives each Context its own lazily created key-value cache. The map holds contexts weakly, so a
 * cache disappears once its context is collected or clear is called. Both methods are
 * synchronized, so several threads can share the map.
 */
package com.galnovex.uap.um.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 页面级缓存：每个页面（Context）一份键值缓存，页面销毁时清除
 */
public class CacheManager {
	private static final WeakHashMap<Context, Map<String, Object>> caches = new WeakHashMap<Context, Map<String, Object>>();

	public static synchronized Map<String, Object> getCache(Context ctx) {
		Map<String, Object> rs = caches.get(ctx);
		if (rs == null) {
			rs = new HashMap<String, Object>();
			caches.put(ctx, rs);
		}
		return rs;
	}

	public static synchronized void clear(Context ctx) {
		caches.remove(ctx);
	}
}
