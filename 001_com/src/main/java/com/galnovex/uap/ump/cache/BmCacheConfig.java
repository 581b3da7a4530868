/*
 * Holds the settings for one cache region (name, logging flag, flush interval, maximum size, type
 * codes and size) as a plain bean with getters and setters; BmCacheConfigs keeps a list of these.
 */
package com.galnovex.uap.ump.cache;

/**
 * 缓存的配置项
 */
public class BmCacheConfig {
	private static final long serialVersionUID = -6545919972166833440L;
	/**
	 * 缓存区域
	 */
	private String regionName;
	/**
	 * 日志标记
	 */
	private boolean needLog = false;
	/**
	 * 刷新间隔
	 */
	private long flushInterval = 0;
	/**
	 * 缓存最大值
	 */
	private String maximumSize;
	/**
	 * 缓存类型
	 */
	private int cacheType;
	/**
	 * 大内存缓存的key类型
	 */
	private int bigMemCacheType;
	/**
	 * 缓存大小
	 */
	private int size;
	
	/**
	 * 是否打开 BMCombinedCache 功能的时机
	 */
	private int cacheCombinedType = 2;

	/**
	 * 是否打开 BMCombinedCache 功能的时机
	 */
	public int getCacheCombinedType() {
		// Defaults to 2 until the setter is called; the setter accepts any int without a check.
		return cacheCombinedType;
	}

	/**
	 * 设置是否打开 BMCombinedCache 功能的时机
	 */
	public void setCacheCombinedType(int cacheCombinedType) {
		this.cacheCombinedType = cacheCombinedType;
	}

	/**
	 * 获取缓存区域
	 */
	public String getRegionName() {
		return regionName;
	}

	/**
	 * 设置缓存区域
	 */
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public boolean isNeedLog() {
		return needLog;
	}

	public void setNeedLog(boolean needLog) {
		this.needLog = needLog;
	}

	/**
	 * Defaults to 0 when never set.
	 */
	public long getFlushInterval() {
		return flushInterval;
	}

	public void setFlushInterval(long flushInterval) {
		this.flushInterval = flushInterval;
	}

	/**
	 * cacheType and bigMemCacheType are raw int codes that are stored as given, with no range
	 * check.
	 */
	public int getCacheType() {
		return cacheType;
	}

	public void setCacheType(int cacheType) {
		this.cacheType = cacheType;
	}

	/**
	 * maximumSize is held as a String, while size is an int; this class does no conversion between
	 * the two.
	 */
	public String getMaximumSize() {
		return maximumSize;
	}

	public void setMaximumSize(String maximumSize) {
		this.maximumSize = maximumSize;
	}

	public int getBigMemCacheType() {
		return bigMemCacheType;
	}

	public void setBigMemCacheType(int bigMemCacheType) {
		this.bigMemCacheType = bigMemCacheType;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
