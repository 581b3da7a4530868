package com.galnovex.uap.ump.cache;

import java.util.Set;

/**
 * Ump统一缓存接口
 * <p>
 * 类似Map的行为
 * <p>
 * 具备底层缓存统一的能力
 */
public interface IUmpCache {
	/**
	 * 向缓存中放对象
	 * @param key
	 * @param value
	 * @return
	 * @throws UmpCacheException
	 */
	public Object put(Object key, Object value) throws UmpCacheException;

	/**
	 * 从缓存中取对象
	 * @param key
	 * @return
	 * @throws UmpCacheException
	 */
	public Object get(Object key) throws UmpCacheException;

	/**
	 * 移除指定的缓存对象
	 * @param key
	 * @return
	 * @throws UmpCacheException
	 */
	public Object remove(Object key) throws UmpCacheException;

	/**
	 * 获取缓存中所有键
	 * @return
	 */
	public Set<Object> getKeys();

	/**
	 * 清除缓存所有数据
	 */
	public void clear();
}
