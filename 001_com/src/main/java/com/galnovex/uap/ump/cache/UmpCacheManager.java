/*
 * Hands out IUmpCache objects keyed by a region name built from the data source, the soft or
 * strong choice and a fixed suffix. Each UmpMapCache is created on first request and reused after
 * that. It also keeps one Map per HTTP session id in a strong region. For example, a null dsName,
 * soft and name "a" give the key "$NULL$_softUmp_NC_CACHEa".
 */
package com.galnovex.uap.ump.cache;

import com.galnovex.uap.ump.common.UmpRuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nc.vo.cache.config.CacheConfig;

/**
 * 
 * 类名称：UmpCacheManager   
 * 类描述：缓存管理类   
 *
 */
public class UmpCacheManager {

	private static final String DEFAULT_DS_NAME = "$NULL$";

	private static final String CACHE_NAME = "Ump_NC_CACHE";

	public static final String SESSION_PRE = "$S_";

	private static HashMap<String, IUmpCache> caches = new HashMap<String, IUmpCache>();

	public static IUmpCache getSoftCache(String name, String dsName) {
		return getCache(name, dsName, true, true);
	}

	public static IUmpCache getStrongCache(String name, String dsName) {
		return getCache(name, dsName, false, true);
	}

	/**
	 * Requires an active web request with a session.
	 */
	public static Map<String, Object> getSessionCache() {
		String sesId = UmpRuntimeEnvironment.getWebContext().getRequest()
				.getSession().getId();
		return getSessionCache(sesId);
	}

	/**
	 * Synchronized so that two calls for the same new session do not both create and store a map;
	 * the map itself is a ConcurrentHashMap.
	 */
	public static synchronized Map<String, Object> getSessionCache(String sesId) {
		IUmpCache cache = getCache("HTTPSessionRegion", null,
				false, true);
		Object sessionCache = cache.get(sesId);
		Map<String, Object> sessionMap = null;
		if (sessionCache == null) {
			sessionMap = new ConcurrentHashMap<String, Object>();
			cache.put(sesId, sessionMap);
		} else {
			sessionMap = (Map<String, Object>) sessionCache;
		}
		return sessionMap;
	}

	/**
	 * Goes through getSessionCache, so a session with no map gets an empty one created just before
	 * it is cleared and removed.
	 */
	public static void removeSessionCache(String sesId) {
		IUmpCache cache = getCache("HTTPSessionRegion", null,
				false, true);
		Map<String, Object> sessionCache = getSessionCache(sesId);
		sessionCache.clear();
		sessionCache = null;
		cache.remove(sesId);
	}

	/**
	 * A CacheConfig is built on every call, but it is used only when no cache exists yet for
	 * regionName.
	 */
	private static synchronized IUmpCache getCache(String name, String dsName, boolean soft,
			boolean create) {
		String key = getCacheKeyName(dsName, soft);

		String regionName = key + name;
		
		int mLevel = soft ? 2 : 3;

		CacheConfig config = new CacheConfig(regionName, false, -1L, 10000, 3,
				mLevel);

		// Stored under the full region name, while the UmpMapCache receives only the short name.
		IUmpCache Umpcache = caches.get(regionName);
		if (Umpcache == null) {
			Umpcache = new UmpMapCache(name, config);
			caches.put(regionName, Umpcache);
		}
		return Umpcache;
	}

	private static String getCacheKeyName(String dsName, boolean soft) {
		// ds name
		if (dsName == null) {
			dsName = DEFAULT_DS_NAME;
		}
		return dsName + (soft ? "_soft" : "_strong") + CACHE_NAME;
	}
}
