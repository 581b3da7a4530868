/*
 * Template for reference cache keys: subclasses supply table names, a reference id and a result
 * key, and getCacheKey joins them through BmCacheKeyUtil.
 */
package com.galnovex.uap.ump.cache;

/**
 * 参照缓存Key提供类，根据一定的规则提供参照缓存的key
 */
public abstract class RefCacheKeyProvider implements ICacheKeyProvider {
	/**
	 * 提供参照缓存的key
	 * 
	 * @return 参照缓存的key
	 */
	public String getCacheKey() {
		String realTableNames = this.getTableNames();
		String refId = this.getRefId();
		String resultKey = this.getResultKey();
		// The order is fixed: tables, id, then result key. E.g. "t_org", "r1", "k" give
		// "refcommonkey==t_org==r1==k", from which getRefCommonCacheKey returns "t_org".
		return BmCacheKeyUtil.generateKeyWithParams(new Object[] { realTableNames, refId, resultKey });
	}
	
	/**
	 * 获取表名
	 * @return 表名
	 */
	public abstract String getTableNames();
	/**
	 * 参照定义ID
	 * @return
	 */
	public abstract String getRefId();
	/**
	 * 缓存查询的结果Key
	 * @return
	 */
	public abstract String getResultKey();
}
