/*
 * Loads named big-memory cache regions once and then serves reads, writes and removals against
 * them. The regions come from the bean file WEB-INF/conf/Ump_bm_cache.xml under the runtime path,
 * or from two hard-coded regions if that load yields no instance. Plain keys go straight to a
 * region's ICache. Keys from a RefCacheKeyProvider are also recorded in a per-reference
 * VersionSensitiveHashMap, which is backed by a table version monitor and carries a
 * MapStatisticsListener kept in a shared list. All state is static and is filled by getInstance,
 * so other calls find no regions until it has run.
 */
package com.galnovex.uap.ump.cache;

import com.galnovex.uap.ump.common.UmpRuntimeEnvironment;
import com.galnovex.uap.ump.exception.UmpRuntimeException;
import com.galnovex.uap.ump.log.UmpLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import nc.vo.cache.CacheManager;
import nc.vo.cache.ICache;
import nc.vo.cache.config.CacheConfig;
import nc.vo.cache.ext.ICacheVersionMonitor;
import nc.vo.cache.ext.TableVersionMonitor;
import nc.vo.cache.monitor.CacheMonitor;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.FileSystemResource;

/**
 * 
 * 类名称：UmpBigMemoryHelper   
 * 类描述：大内存cache工具类   
 *
 */
public class UmpBigMemoryHelper {

	/**
	 * Set only by initInstance or initWithoutXML, and stays null if both fail.
	 */
	private static UmpBigMemoryHelper instance = null;

	/**
	 * Region name to config, and region name to its ICache; a repeated region name overwrites the
	 * earlier entry.
	 */
	private static HashMap<String, CacheConfig> configs = new HashMap<String, CacheConfig>();
	private static HashMap<String, ICache> bigCaches = new HashMap<String, ICache>(2);

	/**缓存的监听器*/
	private static List<IMapListener> monitorListeners = new ArrayList<IMapListener>();
	/**版本敏感Map缓存的容器*/
	private static HashMap<String, VersionSensitiveHashMap> versionSensitiveMaps = new HashMap<String, VersionSensitiveHashMap>();
	/**版本同步时间 */
	private static long refreshTime = 2 * 60 * 1000;

	private UmpBigMemoryHelper() {
	}


	/**
	 * On the first call, builds the regions and then starts the CacheMonitor. If both the XML path
	 * and the coded path fail, the UmpRuntimeException escapes, instance stays null and the
	 * monitor is not started.
	 */
	public static synchronized UmpBigMemoryHelper getInstance() {
		if (instance == null) {
			synchronized (UmpBigMemoryHelper.class) {
				if (instance == null) {
					initInstance();
					// 启动监控
					CacheMonitor.getInstance().startMonitor();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * Tries the XML bean definitions first and falls back to coded regions whenever instance is
	 * still null afterwards.
	 */
	protected static void initInstance() {
		try {
			UmpLogger.debug("初始化大缓存辅助类实例开始!");
			String UmpRealPath = UmpRuntimeEnvironment.getUmpPath();
			String filePath = UmpRealPath + "WEB-INF" + File.separator
					+ "conf" + File.separator + "Ump_bm_cache.xml";
			UmpLogger.debug("Ump缓存文件路径:" + filePath);
			FileSystemResource fsr = new FileSystemResource(filePath);
			// The bean "cacheConfigList" must be a BmCacheConfigs; any other type throws
			// ClassCastException, which the catch below turns into the fallback.
			BeanFactory bf = new XmlBeanFactory(fsr);
			BmCacheConfigs xmlConfigs = (BmCacheConfigs) bf
					.getBean("cacheConfigList");
			if (xmlConfigs != null && xmlConfigs.getCacheConfigs() != null) {
				List<BmCacheConfig> list = xmlConfigs.getCacheConfigs();
				// The XML timeout replaces the two-minute default, but only for
				// TableVersionMonitor objects created after this point.
				refreshTime = xmlConfigs.getTimeout();
				for (int i = 0; i < list.size(); i++) {
					BmCacheConfig bcfg = list.get(i);
					CacheConfig config = new CacheConfig(
							bcfg.getRegionName(), bcfg.isNeedLog(),
							bcfg.getFlushInterval(), bcfg.getCacheType(),bcfg.getBigMemCacheType());
					config.setSize(bcfg.getSize());
					config.setCacheCombinedType(bcfg.getCacheCombinedType());
					configs.put(config.getRegionName(), config);
					ICache bigCache = CacheManager.getInstance().getCache(
							config);
					bigCaches.put(config.getRegionName(), bigCache);
				}
				// Set only when the XML yields a config list, so a file without one still leads to
				// the coded fallback. Regions added before a mid-loop failure stay in the maps and
				// may be overwritten by the fallback.
				instance = new UmpBigMemoryHelper();
			}
			UmpLogger.debug("初始化大缓存辅助类实例成功结束!");
		} catch (Throwable e) {
			UmpLogger
					.error("利用配置文件初始化大内存配置失败!注意：64位操作系统需使用64位的jdk!", e);
		}
		//如果初始化失败，使用编码方式初始化缓存
		if (instance == null) {
			initWithoutXML();
		}
	}
	
	/**
	 * 不使用xml配置文件初始化缓存
	 * @throws UmpRuntimeException
	 */
	private static UmpBigMemoryHelper initWithoutXML() {
		try {
			UmpLogger.debug("初始化缓存成功!采用编码方式初始化!");
			String[] regions = { "refBigMemoryCache", "businessBigMemoryCache"};//引用缓存、业务缓存
			for (int i = 0; i < regions.length; i++) {
				CacheConfig config = new CacheConfig(regions[i], false, -1L, 6, -1);
				config.setSize(-1);
				config.setCacheCombinedType(2);
				configs.put(regions[i], config);
				ICache bigCache = CacheManager.getInstance().getCache(config);
				bigCaches.put(regions[i], bigCache);
				configs.put(config.getRegionName(), config);
			}
			instance = new UmpBigMemoryHelper();
		} catch (Exception e) {
			UmpLogger.error("利用编码方式初始化缓存失败!");
			throw new UmpRuntimeException("UmpBigMemoryHelper初始化缓存失败!");
		}

		return instance;
	}

	/**
	 * These accessors return the live static containers, so changes made by callers change this
	 * helper's state.
	 */
	public static HashMap<String, CacheConfig> getConfigs() {
		return configs;
	}

	public static HashMap<String, ICache> getBigCaches() {
		return bigCaches;
	}

	public static List<IMapListener> getVersionMapListeners() {
		return monitorListeners;
	}

	public static HashMap<String, VersionSensitiveHashMap> getVersionSensitiveMaps() {
		return versionSensitiveMaps;
	}
	
	public Object get(String cacheKey) {
		return get(null, cacheKey);
	}
	
	/**
	 * 取业务缓存的值
	 * @param provider
	 * @return
	 */
	public Object getBusinessCache(ICacheKeyProvider provider)
	{
		return get("businessBigMemoryCache",provider.getCacheKey());
	}
	
	/**
	 * A blank region means the reference region. A blank key, or a region that was never
	 * configured, gives null.
	 */
	public Object get(String regionName, String cacheKey) {
		if(StringUtils.isBlank(regionName)) {
			regionName = "refBigMemoryCache";
		}
		if(StringUtils.isBlank(cacheKey)) {
			return null;
		}
		ICache cache = bigCaches.get(regionName);
		if (cache != null) {
			return cache.get(cacheKey);
		}
		
		return null;
	}
	
	/**
	 * regionName only decides whether the lookup runs; the value is always read from
	 * refBigMemoryCache. provider must be non-null, since its key is read first.
	 */
	public Object get(String regionName, RefCacheKeyProvider provider) {
		if(StringUtils.isBlank(regionName)) {
			regionName = "refBigMemoryCache";
		}
		if(StringUtils.isBlank(provider.getCacheKey())) {
			return null;
		}
		ICache cache = bigCaches.get(regionName);
		if (cache != null) {
			return getFormRefCommonCache(provider);
		}
		
		return null;
	}
	/**
	 * 取引用缓存的值
	 * @param provider
	 * @return
	 */
	public Object get(ICacheKeyProvider provider)
	{
		// Providers that are not RefCacheKeyProvider always get null.
		if(provider instanceof RefCacheKeyProvider)
		{
			return get(null,(RefCacheKeyProvider)provider);
		}
		return null;
	}
	
	/**
	 * 从公共map中取值
	 * @param provider
	 * @return
	 */
	private Object getFormRefCommonCache(RefCacheKeyProvider provider){
		ICache cache = bigCaches.get("refBigMemoryCache");
		if(provider == null || cache == null){
			return null;
		}
		String refKey = provider.getRefId();
		//根据ref参照的id，取该参照对应的版本敏感map
		VersionSensitiveHashMap refVersionMap = getVersionSensitiveMaps().get(refKey);
		if(refVersionMap == null)
		{
			return null;
		}
		refVersionMap.get(provider.getCacheKey());
		Object value = cache.get(provider.getCacheKey());
		if(value == null)
		{
			refVersionMap.remove(provider.getCacheKey());
		}
		return value;
	}
	
	/**
	 * 根据参照标识返回内存map对象
	 * @param refKey 参照标识
	 * @return
	 */
	public VersionSensitiveHashMap getVersionMapByRefKey(String refKey){
		return getVersionSensitiveMaps().get(refKey);
	}
	
	
	public void put(String cacheKey, Object valueObj) {
		put(null, cacheKey, valueObj);
	}
	
	/**
	 * 往业务缓存中放值
	 * @param provider
	 * @param valueObj
	 */
	public void putBusinessCache(ICacheKeyProvider provider,Object valueObj)
	{
		put("businessBigMemoryCache",provider.getCacheKey(), valueObj);
	}
	
	/**
	 * 往引用缓存中放值
	 * @param provider
	 * @param valueObj
	 */
	public void put(ICacheKeyProvider provider,Object valueObj)
	{
		// Providers that are not RefCacheKeyProvider are ignored without notice.
		if(provider instanceof RefCacheKeyProvider)
		{
			put(null,(RefCacheKeyProvider)provider,valueObj);
		}
	}
	
	
	/**
	 * Writes to an unconfigured region are dropped; cacheKey is not checked for blank here.
	 */
	public void put(String regionName, String cacheKey, Object valueObj) {
		if(StringUtils.isBlank(regionName)) {
			regionName = "refBigMemoryCache";
		}
		ICache cache = bigCaches.get(regionName);
		if (cache != null) {
			cache.put(cacheKey, valueObj);
		}
	}
	
	/**
	 * regionName only gates the call; the value always goes into refBigMemoryCache.
	 */
	public void put(String regionName, RefCacheKeyProvider provider, Object valueObj) {
		if(StringUtils.isBlank(regionName)) {
			regionName = "refBigMemoryCache";
		}
		ICache cache = bigCaches.get(regionName);
		if (cache != null) {
			putIntoRefCommonCache(provider, valueObj);
		}
	}
	
	/**
	 * Writes the value to the reference cache and records its key in that reference's version map,
	 * creating the map on first use.
	 */
	private void putIntoRefCommonCache(RefCacheKeyProvider provider,Object valueObj)
	{
		ICache cache = bigCaches.get("refBigMemoryCache");
		if (cache == null || provider == null) {
			return;
		}
		String refKey = provider.getRefId();
		String refTableNames = provider.getTableNames();
		VersionSensitiveHashMap  refVersionMap;
		// The lock keeps two threads from creating separate maps and listeners for the same refId.
		synchronized (versionSensitiveMaps) {
		refVersionMap = getVersionSensitiveMaps().get(refKey);
		//如果该参照的id还没有对应的版本敏感map，则创建该map及其监听器
		if(refVersionMap == null) {
			UmpLogger.debug("创建新TableVersionMonitor，表名称:"+refTableNames);
			// getTableNames must be a non-null, comma-separated list; each name becomes a table
			// watched by the monitor.
			ICacheVersionMonitor monitor = new TableVersionMonitor(refTableNames.split(","), refreshTime);
			refVersionMap = new VersionSensitiveHashMap(new ConcurrentHashMap(), monitor);
			IMapListener listener = new MapStatisticsListener(refVersionMap, refKey, refTableNames);
			UmpLogger.debug("为" + refKey + "对应的VersionSensitiveHashMap创建监听器成功!");
			// A stale listener left for this refKey is removed from the shared list, so this path
			// keeps at most one MapStatisticsListener per refKey there.
			IMapListener l = getListener(refKey);
			if (l != null){
				//如果已有该参照的监听器，那么首先注销原有的监听器
				refVersionMap.unregistCacheManagerListener(l);
				getVersionMapListeners().remove(l);
			}
			//为新创建的版本map注册监听器，并放入集合中。
			refVersionMap.registCacheManagerListener(listener);
			getVersionMapListeners().add(listener);
			getVersionSensitiveMaps().put(refKey, refVersionMap);
		}
		}
		//将数据放入map
		refVersionMap.put(provider.getCacheKey(), provider.getCacheKey());
		cache.put(provider.getCacheKey(), valueObj);
	}
	/**
	 * 清除内存缓存对象
	 * @param regionName
	 */
	public void clearCache(String regionName){
		if(StringUtils.isBlank(regionName)) {
			return;
		}
		ICache cache = bigCaches.get(regionName);
		if (cache != null) {
			cache.flush();
		}
		//如果为清除引用缓存，需连同监听map一起清除
		if("refBigMemoryCache".equals(regionName)){
			getVersionMapListeners().clear();
			clearVersionSensitiveMaps();
		}
	}


	/**
	 * Each map is emptied through clearWithOutNotify before the container itself is cleared.
	 */
	private void clearVersionSensitiveMaps(){
		HashMap<String, VersionSensitiveHashMap> maps = getVersionSensitiveMaps();
		Iterator<String> itor = maps.keySet().iterator();
		while (itor.hasNext()) {
			String refMapKey = itor.next();
			VersionSensitiveHashMap map = maps.get(refMapKey);
			map.clearWithOutNotify();
		}
		getVersionSensitiveMaps().clear();
	}
	
	/**
	 * 清除内存缓存中指定的匹配值
	 * @param regionName
	 * @param matchName
	 */
	public void removeCacheByKeyName(String regionName, String matchName){
		boolean isRefRegion = false;
		if(StringUtils.isBlank(regionName)) {
			regionName = "refBigMemoryCache";
			isRefRegion = true;
		}
		if(StringUtils.isBlank(matchName)) {
			return;
		}
		ICache cache = bigCaches.get(regionName);
		if (cache != null) {
			if(isRefRegion){
				//版本敏感
				HashMap<String, VersionSensitiveHashMap> maps = getVersionSensitiveMaps();
				Iterator<String> itor = maps.keySet().iterator();
				while (itor.hasNext()) {
					String refMapKey = itor.next();
					VersionSensitiveHashMap map = maps.get(refMapKey);
					Iterator it = map.keySet().iterator();
					while(it.hasNext()){
						String cacheKey = (String)it.next();
						if(cacheKey.startsWith(matchName)){
							map.remove(cacheKey);
						}
					}
				}
			}
			//非版本敏感
			Set keys = cache.getKeys();
			for(Object object : keys){
				// Keys are compared by their String.valueOf form, and that string is what gets
				// passed to remove.
				String key = String.valueOf(object);
				if(key.startsWith(matchName)){
					cache.remove(key);
				}
			}
		}
	}
	
	/**
	 * Evicts from the reference cache every key recorded for refCode but leaves the keys in the
	 * version map; a later provider read drops each key when it finds no value.
	 */
	public void clearRefCacheByRefCode(String refCode){
		ICache cache = bigCaches.get("refBigMemoryCache");
		HashMap<String, VersionSensitiveHashMap> maps = getVersionSensitiveMaps();
		VersionSensitiveHashMap refVersionMap = maps.get(refCode);
		if(refVersionMap != null){
			Iterator it = refVersionMap.keySet().iterator();
			while(it.hasNext()){
				String cacheKey = (String)it.next();
				cache.remove(cacheKey);
			}
		}
	}
	
	/**
	 * Linear scan that matches only MapStatisticsListener entries by getMapKey and returns the
	 * first hit. refKey must be non-null.
	 */
	public IMapListener getListener(String refKey) {
		List<IMapListener> listeners = getVersionMapListeners();
		for (int i = 0; i < listeners.size(); i++) {
			IMapListener listener = listeners.get(i);
			if (listener instanceof MapStatisticsListener) {
				MapStatisticsListener refListener = (MapStatisticsListener) listener;
				if (refKey.equals(refListener.getMapKey())) {
					return listener;
				}
			}
		}
		return null;
	}
}
