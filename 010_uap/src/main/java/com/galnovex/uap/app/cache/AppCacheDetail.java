/*
 * Caches one tenant's apps as a single hash keyed by app id. The hash is kept both in the shared
 * store behind cacheManager and in a local map, and a shared version string under
 * CacheContract.APP_DETAIL tells whether the local copy is current. Each read calls isSameVersion
 * first: a match serves the local map, a mismatch rereads the store, and an empty store triggers a
 * database load through ComposeAppCacheDetail.saveAll, which comes back into save. save and flush
 * move the shared version forward, so a holder of an older cacheVersion reloads on its next read.
 * The id lookups and filtered lists all go through the varargs hmget and sort with
 * compareAppIndex.
 */
package com.galnovex.uap.app.cache;

import com.galnovex.uap.app.entity.App;
import com.galnovex.uap.app.service.IAppService;
import com.galnovex.uap.cache.CacheContract;
import com.galnovex.uap.cache.DefaultCacheManager;
import com.galnovex.uap.cache.VersionCacheDetail;
import com.galnovex.uap.cache.detail.AbstractHashCacheDetail;
import com.galnovex.uap.cache.detail.IHashCacheDetail;
import com.galnovex.uap.utils.SerializerUtil;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("app")
public class AppCacheDetail extends AbstractHashCacheDetail implements
		IHashCacheDetail<App> {
	/**
	 * Local copy of each hash, keyed by its cache key; it is only read while cacheVersion equals
	 * the shared version.
	 */
	private ConcurrentHashMap<String, Map<String, App>> cacheApp = new ConcurrentHashMap<>();
	/**
	 * Version seen when the local map was last filled; null means no local load yet, which makes
	 * isSameVersion try the store first. It is volatile so a value set by one thread is seen by
	 * readers in others.
	 */
	private volatile String cacheVersion = null;
	@Autowired
	private DefaultCacheManager versionCacheManager;

	@Autowired
	private IAppService appService;

	@Autowired
	private ComposeAppCacheDetail appCacheManager;

	public String getItemType() {
		return CacheContract.APP_DETAIL;
	}

	public void hmset(String key, Map<String, App> fields) {
		// An empty map returns here, so the store is not sent an hmset with no fields.
		if (fields.size() < 1) {
			return;
		}
		cacheManager.hmset(key, fields);
	}

	@Override
	public App hget(String key, String fieldKey) {
		return (App) cacheManager.hget(key, fieldKey);
	}

	public Map<String, App> hmget(String key) {
		// On a version mismatch this reads redis directly; an empty redis hash is reloaded from the
		// database through the composite cache.
		if (isSameVersion()) {
			return getFromCacheMap(key);
		} else {
			Map<String, App> appMap = getFromRedis(key);
			if (appMap.size() < 1) {
				List<App> apps = appService.getAllByTenantId(CommonUtils.getTenantId());
				appCacheManager.saveAll(apps);
				// With no apps nothing is saved, and the local map may still hold apps from before.
				Map<String, App> reloaded = getFromCacheMap(key);
				if (reloaded != null && apps.size() > 0) {
					appMap = reloaded;
				}
			}
			return appMap;
		}
	}
	private Map<String, App> getFromCacheMap(String key) {
		return cacheApp.get(key);
	}
	private Map<String, App> getFromRedis(String key) {
		// 本地缓存里没有，则从redis缓存里取
		Map<byte[], byte[]> map = cacheManager.hgetAll(key);
		Map<String, App> mapReturn = new HashMap<String, App>();
		for (Map.Entry<byte[], byte[]> entry : map.entrySet()) {
			String mapkey = new String(entry.getKey());
			App app = (App) SerializerUtil.byte2Obj(entry.getValue());
			mapReturn.put(mapkey, app);
		}
		return mapReturn;
	}
	@Override
	public void hset(String key, String fieldKey, App fieldValue) {
		cacheManager.hset(key, fieldKey, fieldValue);
	}

	/**
	 * The result keeps the order of fieldKey and drops ids with no cached app, so ids [a, x, b]
	 * with x absent give [a, b]. On the reload path it reads the base key from generateKey()
	 * rather than the key argument.
	 */
	public List<App> hmget(String key, String... fieldKey) {

		Map<String, App> appMap = null;
		List<App> all = new ArrayList<>();
		if (isSameVersion()) {
			appMap = getFromCacheMap(key);
		} else {
			// 如果版本不一致或者本地缓存没有，重新从redis刷新
			// redis里也没有时，从数据库加载并重建缓存
			String appkey = generateKey();
			appMap = getFromRedis(appkey);
			if (appMap.size() < 1) {
				List<App> apps = appService.getAllByTenantId(CommonUtils.getTenantId());
				appCacheManager.saveAll(apps);
				appMap = getFromCacheMap(key);
			} else {
				// Keeping the store's map locally and adopting the current shared version lets the
				// next call take the local path.
				cacheApp.put(appkey, appMap);
				//重新设置当前版本号
				String version = getVersionCacheService().getVersion(CacheContract.APP_DETAIL);
				cacheVersion = version;
			}
		}
		for (String appid : fieldKey) {
			App app = appMap.get(appid);
			if (app != null) {
				all.add(app);
			}
		}
		return all;
	}
	
	/**
	 * Returns early when the version matches, so the store is not rewritten; otherwise it writes
	 * the hash and its local copy under the base key, then keeps whatever cacheVersion returns as
	 * the new local version.
	 */
	public void save(List<App> apps) {
		if(apps == null || apps.size() < 1) {
			return;
		}
		// 刷新本地缓存
		// 版本相同，说明本地缓存已经是最新的了，不需要再刷新
		if (isSameVersion()) {
			return;
		}
		Map<String, App> appMap = new HashMap<>();
		for(App app : apps) {
			appMap.put(app.getId(), app);
		}
		hmset(generateKey(),appMap);
		cacheApp.put(generateKey(), appMap);
		//设置当前版本号
		cacheVersion = getVersionCacheService().cacheVersion(CacheContract.APP_DETAIL);
	}
	/**
	 * 通过ID列表获取app
	 * 
	 * @param ids
	 * @return
	 */
	public List<App> getByIds(List<String> ids) {
		// Returns null, not an empty list, for null or empty ids; ids itself is deduplicated in
		// place, so the caller's list changes.
		if (ids == null || ids.size() < 1) {
			return null;
		}
		removeDuplicateWithOrder(ids);
		final List<App> appList = new ArrayList<App>();		
		List<App> list = hmget(generateKey(), ids.toArray(new String[ids.size()]));
		appList.addAll(list);
		return appList;
	}

	public List<App> getByIdsAndShowWay(List<String> ids, String showway) {
		if (ids == null || ids.size() < 1) {
			return null;
		}
		removeDuplicateWithOrder(ids);
		List<App> appList = new ArrayList<App>();
		List<App> list = hmget(generateKey(), ids.toArray(new String[ids.size()]));
		// showway must be non-null here, since equals is called on it.
		for (App app : list) {
			if (showway.equals(app.getShowway())) {
				appList.add(app);
			}
		}
		//按自定义排序号排序
		Collections.sort(appList, new Comparator<App>() {
			public int compare(App o1, App o2) {
				// appIndex values compare as text, as the database orders them; blank values come first.
				return compareAppIndex(o1.getAppIndex(), o2.getAppIndex());
			}
		});
		return appList;
	}	
	public List<App> getAll() {
		List<App> all = new ArrayList<App>();
		// hmget(key) may reread the store or the database first when the version differs.
		for (App app : hmget(generateKey()).values()) {
			all.add(app);
		}
		/**排序*/
		Collections.sort(all, new Comparator<App>() {
			public int compare(App a, App b) {
				return compareAppIndex(a.getAppIndex(), b.getAppIndex());
			}
		});
		
		
		
		return all;
	}
	public List<App> getByIdsAndShowWayandGroup(List<String> ids, String showway,String areaId,
			String groupId) {
		if (ids == null || ids.size() < 1) {
			return null;
		}
		removeDuplicateWithOrder(ids);
		List<App> appList = new ArrayList<App>();
		List<App> list = hmget(generateKey(), ids.toArray(new String[ids.size()]));
		
		for (App app : list) {
			if (!showway.equals(app.getShowway())) {
				continue;
			}
			
			
			/**
			 * 根据传参（areaid,groupid）过滤不同维度树形下的app，
			 * 参数为空时不按该维度过滤
			 */
          if(  !((StringUtils.isNoneBlank(areaId)&&!app.getAreaId().equals(areaId))||
        		 (StringUtils.isNoneBlank(groupId)&&!app.getGroupId().equals(groupId)))){
				// An app is kept unless a non-blank areaId or groupId differs from its own; with
				// areaId "a1" and groupId blank, every app in a1 is kept whatever its group.
				appList.add(app);
			}
		
		}
     /**排序*/
		Collections.sort(appList, new Comparator<App>() {
			public int compare(App a, App b) {
				return compareAppIndex(a.getAppIndex(), b.getAppIndex());
			}
		});
		return appList;
	}
	/**
	 * Removes only the base key from the store and leaves cacheApp as is; the cacheVersion call
	 * updates the shared version, so local copies whose cacheVersion no longer matches are reread
	 * on their next read.
	 */
	public void flush() {
		cacheManager.removeCache(generateKey());
		//更新版本号
		getVersionCacheService().cacheVersion(CacheContract.APP_DETAIL);
	}



	/**
	 * Returns false when no shared version exists. On the first call with a version present, it
	 * loads the local map from redis; if the redis hash is not empty it adopts the version and
	 * returns true, otherwise it returns false. After that it returns true only on an exact match.
	 */
	private boolean isSameVersion() {
		String version = getVersionCacheService().getVersion(CacheContract.APP_DETAIL);
		if (version != null) {
			// 本地缓存没有但版本缓存还有时，从redis加载本地缓存
			if (cacheVersion == null) {
				String appkey = generateKey();
				Map<String, App> appMap = getFromRedis(appkey);
				if (appMap.size() < 1) {
					return false;
				}
				cacheApp.put(appkey, appMap);
				// 重新设置当前版本号
				cacheVersion = version;
				return true;
			} else {
				if (version.equals(cacheVersion)) {
					return true;
				} else {
					return false;
				}
			}

		} else {
			return false;
		}
	}
	
	/**
	 * Can load the local map from the store as a side effect of isSameVersion.
	 */
	public boolean exsits() {
		return isSameVersion();
	}

	/**
	 * Blank indexes sort first, then String.compareTo decides, so "10" sorts before "9" because
	 * '1' is less than '9'.
	 */
	private static int compareAppIndex(String a, String b) {
		if (StringUtils.isBlank(a) || StringUtils.isBlank(b)) {
			if (StringUtils.isBlank(a) && StringUtils.isBlank(b)) {
				return 0;
			}
			return StringUtils.isBlank(a) ? -1 : 1;
		}
		return a.compareTo(b);
	}

	/**
	 * Looked up from the cache manager on every call rather than held in a field.
	 */
	private VersionCacheDetail getVersionCacheService() {
		return versionCacheManager
				.getCacheDetail(VersionCacheDetail.class);
	}

	/**
	 * 通过set删除list中的重复id值
	 * 
	 * @param list
	 */
	public static void removeDuplicateWithOrder(List list) {
		// Keeps the first occurrence of each element in its original place, so [b, a, b, c]
		// becomes [b, a, c]. The list must support clear and addAll, because it is rewritten in
		// place.
		Set set = new HashSet();
		List newList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		list.clear();
		list.addAll(newList);
	}


}
