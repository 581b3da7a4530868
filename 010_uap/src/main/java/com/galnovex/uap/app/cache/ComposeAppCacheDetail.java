/*
 * Fronts the two app caches, fetched from DefaultCacheManager on each call, so that writes and
 * flushes reach both. Reads go to whichever cache fits the query: id lookups to AppCacheDetail,
 * and showway, area and group scans to AppManyItemCacheDetail. saveAll writes the id cache first,
 * then the grouped cache.
 */
package com.galnovex.uap.app.cache;

import com.galnovex.uap.app.entity.App;
import com.galnovex.uap.cache.DefaultCacheManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
* 复合缓存类
*/
@Component("appCompose")
public class ComposeAppCacheDetail {
	@Autowired
	private DefaultCacheManager cacheManager;

	private AppCacheDetail getAppCacheManager() {
		return cacheManager.getCacheDetail(AppCacheDetail.class);
	}
	private AppManyItemCacheDetail getAppManyItemCacheManager() {
		return cacheManager.getCacheDetail(AppManyItemCacheDetail.class);
	}


	
	/**
	 * 保存缓存
	 * @param apps
	 */
	public void saveAll(List<App> apps) {	
		getAppCacheManager().save(apps);
		getAppManyItemCacheManager().save(apps);
	}
	/**
	 * 通过id列表去缓存获取应用信息列表
	 * 
	 * @param ids
	 * @return
	 */
	public List<App> getByIds(List<String> ids) {
		// Null or empty ids return null without touching either cache.
		if (ids == null || ids.size() < 1) {
			return null;
		}
		return getAppCacheManager().getByIds(ids);
	}
    /**
	 * 判断缓存是否已经存在
	 * @return
	 */
	public boolean exsits() {	
     // Both checks run before the result is combined, so each cache may load its local map from
     // the store even when the other is not current.
     boolean appExist=getAppCacheManager().exsits();
     boolean appManyExist=getAppManyItemCacheManager().exsits();
     if (appExist&&appManyExist) {
		return true;
	}
		return false;
	}
	
	/**
	 * 按样式、区域、组织id从缓存map中取出应用信息列表
	 * @param showway
	 * @param areaId
	 * @param groupId
	 * @return
	 */
   public List<App> getByShowWayandGroup(String showway,String areaId,String groupId){
	   return getAppManyItemCacheManager().getByShowWayandGroup(showway, areaId, groupId);	
   }
   /**
	 * 按样式、区域、组织id、关键字从缓存Map中取出应用信息列表
    * @param showway
    * @param areaId
    * @param groupId
    * @param keyword
    * @return
    */
   public List<App> getByShowWayandGroupAndKeyword(String showway,String areaId,String groupId, String keyword) {
	   List<App> applist = getAppManyItemCacheManager().getByShowWayandGroup(showway, areaId, groupId);
	   List<App> apps = new ArrayList<App>();
	   // A blank keyword yields an empty list rather than the unfiltered one; otherwise an app
	   // matches when its code or name contains the keyword, with case mattering.
	   if (StringUtils.isNotBlank(keyword)) {
		   for (App app : applist) {
			   if (app.getAppCode().contains(keyword) 
					   || app.getAppName().contains(keyword)) {
				   apps.add(app);
			   }
		   }
	   }
	   return apps;
   }
	
	/**
	 * 通过ids，展示方式，区域、组织id从缓存map中取出应用信息
	 * 
	 * @param ids
	 * @param showwaycond
	 * @param areaId
	 * @param groupId
	 * @return
	 */
	public List<App> getByIdsAndShowWayandGroup(List<String> ids, String showwaycond,String areaId, String groupId) {
		return getAppCacheManager().getByIdsAndShowWayandGroup(ids, showwaycond,areaId, groupId);
	}
	
	public List<App> getByIdsAndShowWay(List<String> ids, String showway) {
		return getAppCacheManager().getByIdsAndShowWay(ids, showway);
	}
	public List<App> getAll() {
		return getAppCacheManager().getAll();
	}
	public void flush() {
		// Both caches are flushed, so neither keeps serving the old version.
		getAppCacheManager().flush();
		getAppManyItemCacheManager().flush();
	}



}
