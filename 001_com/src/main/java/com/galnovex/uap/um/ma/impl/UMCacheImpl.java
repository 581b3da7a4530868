/*
 * An in-memory cache shared across threads for the life of this instance.
 */
package com.galnovex.uap.um.ma.impl;

import com.galnovex.uap.um.ma.pubitf.IUMCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内缓存；null 值表示删除
 */
public class UMCacheImpl implements IUMCache {
	private final Map<String, Object> map = new ConcurrentHashMap<String, Object>();

	@Override
	public Object getObject(String key) {
		return map.get(key);
	}

	@Override
	public void setObject(String key, Object value) {
		// ConcurrentHashMap does not accept null values, so a null value removes the key.
		if (value == null) {
			map.remove(key);
		} else {
			map.put(key, value);
		}
	}
}
