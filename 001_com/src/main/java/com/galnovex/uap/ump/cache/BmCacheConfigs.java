/*
 * Groups the per-region BmCacheConfig entries with one shared timeout, which defaults to 2 * 60 *
 * 1000 = 120000.
 */
package com.galnovex.uap.ump.cache;

import java.util.List;

/**
 * BigMemory配置基本信息，包括配置的超时时间和具体每一个节点的配置信息
 */
public class BmCacheConfigs {
	/**
	 * 超时时间
	 */
	private long timeout = 2 * 60 * 1000;
	
	/**
	 * 具体的配置内容
	 */
	private List<BmCacheConfig> cacheConfigs;
	public long getTimeout() {
		return timeout;
	}
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	/**
	 * Returns the list exactly as stored; it is null until it is set.
	 */
	public List<BmCacheConfig> getCacheConfigs() {
		return cacheConfigs;
	}
	public void setCacheConfigs(List<BmCacheConfig> cacheConfigs) {
		this.cacheConfigs = cacheConfigs;
	}
}
