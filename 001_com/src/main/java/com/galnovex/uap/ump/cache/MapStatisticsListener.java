/*
 * Counts get, put and clear events for one cache map and records when it was last cleared.
 * MapEvents passed to fireMapEvent drive the counters. A clear event also asks UmpBigMemoryHelper
 * to drop the references stored under this listener's mapKey.
 */
package com.galnovex.uap.ump.cache;

import java.io.Serializable;
import java.util.Map;

import nc.vo.pub.lang.UFDateTime;

/**
 * BigMemory使用的Map的监听器，负责监控访问事件
 */
public class MapStatisticsListener implements IMapListener, Serializable {
	private static final long serialVersionUID = -8928705358497447701L;
	/**
	 * 真实存在的缓存Map
	 */
	private Map cacheMap;
	/**
	 * get计数器
	 */
	private int getCount;
	/**
	 * put计数器
	 */
	private int putCount;

	private String mapKey;
	
	private String tableNames;
	
	private UFDateTime lastClearTime;
	
	private int clearCount;
	
	public Map getCacheMap() {
		return cacheMap;
	}

	public void setCacheMap(Map cacheMap) {
		this.cacheMap = cacheMap;
	}

	public int getGetCount() {
		return getCount;
	}

	public void setGetCount(int getCount) {
		this.getCount = getCount;
	}

	public int getPutCount() {
		return putCount;
	}

	public void setPutCount(int putCount) {
		this.putCount = putCount;
	}
	
	public int getClearCount() {
		return clearCount;
	}

	public void setClearCount(int clearCount) {
		this.clearCount = clearCount;
	}

	/**
	 * 构造函数
	 * @param cacheMap 实际存在的map
	 */
	public MapStatisticsListener(Map cacheMap) {
		// Only cacheMap is set here; mapKey, tableNames and lastClearTime stay null until set, so
		// a clear event would pass a null mapKey on.
		this.cacheMap = cacheMap;
	}
	
	public UFDateTime getLastClearTime() {
		return lastClearTime;
	}

	public void setLastClearTime(UFDateTime lastClearTime) {
		this.lastClearTime = lastClearTime;
	}

	public MapStatisticsListener(Map cacheMap, String mapKey, String tableNames){
		this.cacheMap = cacheMap;
		this.mapKey = mapKey;
		this.tableNames = tableNames;
		// lastClearTime starts at construction time, so before any clear it reports when the
		// listener was created.
		this.lastClearTime = new UFDateTime();
	}

	public String getMapKey() {
		return mapKey;
	}

	public void setMapKey(String mapKey) {
		this.mapKey = mapKey;
	}

	public String getTableNames() {
		return tableNames;
	}

	public void setTableNames(String tableNames) {
		this.tableNames = tableNames;
	}
	
	public int getMapSize(){
		// Counts the wrapped map's keys at call time and throws NullPointerException if cacheMap
		// is null.
		return this.getCacheMap().keySet().size();
	}

	/**
	 * 判断是哪一种类型的事件，并备注
	 */
	@Override
	public void fireMapEvent(MapEvent event) {
		switch (event.getEventType()) {
		case MapEvent.TYPE_GET:
			// Get and put events only raise counters; the event's source map is not consulted.
			getCount++;
			break;
		case MapEvent.TYPE_PUT:
			putCount++;
			break;
		case MapEvent.TYPE_CLEAR:
			// Clear runs in this order: count, drop references for mapKey, then stamp the time. If
			// clearRefCacheByRefCode throws, the count has already risen but lastClearTime keeps
			// its old value.
			clearCount++;
			//清空mapKey对应的引用
			UmpBigMemoryHelper.getInstance().clearRefCacheByRefCode(mapKey);
			this.setLastClearTime(new UFDateTime(System.currentTimeMillis()));
			break;
		default:
			break;
		}
	}
	
	@Override
	public String toString(){
		// Only the three counters are reported, not mapKey or tableNames.
		return "MapStatisticsListener [获取次数=" + getCount + ", 存放次数=" + putCount + ", 清空次数=" + clearCount + "]";
	}
	
}
