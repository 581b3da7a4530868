/*
 * Splits a tenant's apps into one hash per combination of showway, area and group, writing each
 * hash to the shared store and copying it into a local map. A shared version under
 * CacheContract.APPMANYITEM_DETAIL decides whether the local copies are current. save builds the
 * groups through getAppManyItemsKey, and hmget rereads a key from the store or falls back to a
 * database load through ComposeAppCacheDetail.saveAll. getByShowWayandGroup scans the local key
 * set to gather matching groups, and flush moves the shared version so later reads reload.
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * APPMANY专用缓存类
 */
@Component("appManyItem")
public class AppManyItemCacheDetail extends AbstractHashCacheDetail implements
		IHashCacheDetail<App> {
	/**
	 * Holds one entry per group key seen by this instance, plus the base key loaded by
	 * isSameVersion; getByShowWayandGroup only sees keys present here.
	 */
	private ConcurrentHashMap<String, Map<String, App>> cacheApp = new ConcurrentHashMap<>();
	private volatile String cacheVersion;
	@Autowired
	private DefaultCacheManager versionCacheManager;

	@Autowired
	private IAppService appService;

	@Autowired
	private ComposeAppCacheDetail appCacheManager;

	public String getItemType() {
		return CacheContract.APPMANYITEM_DETAIL;
	}

	public void hmset(String key, Map<String, App> fields) {
		if (fields.size() < 1) {
			return;
		}
		cacheManager.hmset(key, fields);
	}

	@Override
	public App hget(String key, String fieldKey) {
		return (App) cacheManager.hget(key, fieldKey);
	}

	/**
	 * On the reload path the key argument is used for both the store read and the local copy, so
	 * each group key is refreshed on its own.
	 */
	public Map<String, App> hmget(String key) {
		// 判断是否和本地缓存版本是否一致？
		Map<String, App> appMap=null;
		if (isSameVersion()) {
		 appMap = getFromCacheMap(key);
		} else {
			//如果版本不一致或者本地缓存没有，重新从redis刷新
			//redis里也没有时，从数据库加载并重建缓存
			appMap = getFromRedis(key);
			if (appMap.size() < 1) {
				List<App> apps = appService.getAllByTenantId(CommonUtils.getTenantId());
				// saveAll also reaches this class's save, which fills cacheApp unless the version
				// already matches.
				appCacheManager.saveAll(apps);
				appMap = getFromCacheMap(key);
			} else {
				cacheApp.put(key, appMap);
				//重新设置当前版本号
				String version = getVersionCacheService().getVersion(CacheContract.APPMANYITEM_DETAIL);
				cacheVersion = version;
			}
		}
		return   appMap;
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
	 * 按样式、区域、组织id从缓存map中取出应用信息列表
	 * @param showway
	 * @param areaId 
	 * @param groupId
	 * 
	 * @return
	 */
	public List<App> getByShowWayandGroup(String showway,String areaId,String groupId) {
		// A blank showway is matched against the literal key segment "apparea".
		String showwayKey = StringUtils.isBlank(showway) ? "apparea" : showway;
		List<App> appList=new ArrayList<App>();
		// Only keys already in the local map are visited, so groups never loaded on this instance
		// are not returned.
		for (String key : cacheApp.keySet()) {
			if (generateKey().equals(key)) {
				continue;
			}
			// Segments 3, 4 and 5 of the key are read as showway, area and group, so the keys from
			// getAppManyItemsKey must keep them in those places.
			String [] keyparam=key.split(":");
			String cacheShowWay=keyparam[3];
			String cacheAreaId=keyparam[4];
			String cacheGroupId=keyparam[5];
			//样式、区域（区域可以为空）、组织（组织可以为空），只要有任意一个不匹配时跳过不处理
			if (!showwayKey.equals(cacheShowWay)) {
				continue;
			}
			if (StringUtils.isNotBlank(areaId)&&!areaId.equals(cacheAreaId)) {
				continue;
			}
			if (StringUtils.isNotBlank(groupId)&&!groupId.equals(cacheGroupId)) {
				continue;
			}
			// hmget may reload each matching key from the store when the version has moved.
			for (App app : hmget(key).values()) {
				appList.add(app);
			}
		}
		/**排序*/
		Collections.sort(appList, new Comparator<App>() {
			public int compare(App o1, App o2) {
				if(StringUtils.isBlank(o1.getAppIndex()) || StringUtils.isBlank(o2.getAppIndex())){
					if (StringUtils.isBlank(o1.getAppIndex()) && StringUtils.isBlank(o2.getAppIndex())) {
						return 0;
					}
					return StringUtils.isBlank(o1.getAppIndex()) ? -1 : 1;
				}
				return o1.getAppIndex().compareTo(o2.getAppIndex());
			}
		});
		
		
		return  appList;
	}
	
	public void save(List<App> apps) {
		if (apps == null || apps.size() < 1) {
			return;
		}
		// 刷新本地缓存
		// 版本相同，说明本地缓存已经是最新的了，不需要再刷新
		if (isSameVersion()) {
			return;
		}
		// Groups apps by key: two apps sharing showway, area and group plus one with another
		// showway give two hashes, each written to the store and cached locally.
		Map<String, Map<String, App>> appAllMap = new HashMap<String, Map<String, App>>();
		for (App app : apps) {
            String key = getAppManyItemsKey(app);
			Map<String, App> appMap = appAllMap.get(key);
			if (appMap == null) {
				appMap=new HashMap<String, App>();
			}
			appMap.put(app.getId(), app);
			appAllMap.put(key, appMap);
		}
		for (String key : appAllMap.keySet()) {
			hmset(key, appAllMap.get(key));
			cacheApp.put(key, appAllMap.get(key));
		}
		
		// 设置当前版本号
		cacheVersion = getVersionCacheService()
				.cacheVersion(CacheContract.APPMANYITEM_DETAIL);
	}
	protected String getAppManyItemsKey(App app) {
		return generateKey(app.getShowway(),app.getAreaId(),app.getGroupId());
	}
	
	/**
	 * Removes only the base key; the per-group hashes stay in the store and in cacheApp, and only
	 * the version change makes readers reload them.
	 */
	public void flush() {
		cacheManager.removeCache(generateKey());
		// 更新版本号
		getVersionCacheService()
				.cacheVersion(CacheContract.APPMANYITEM_DETAIL);	
	}

	public boolean exsits() {
		return this.isSameVersion();
	}
	/**
	 * As in AppCacheDetail, the first call with a shared version present loads the base key from
	 * redis and adopts that version only if the hash holds apps. save writes the per-group keys
	 * alone, so that call reports not current and the next save fills the local map.
	 */
	private boolean isSameVersion() {
		String version = getVersionCacheService().getVersion(
				CacheContract.APPMANYITEM_DETAIL);
		if (version != null) {
			// 本地缓存没有但版本缓存还有时，从redis加载本地缓存
			if (cacheVersion == null) {
				String appkey =generateKey();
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
	private VersionCacheDetail getVersionCacheService() {
		return versionCacheManager
				.getCacheDetail(VersionCacheDetail.class);
	}

}
