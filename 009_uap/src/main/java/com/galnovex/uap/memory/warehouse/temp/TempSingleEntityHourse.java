package com.galnovex.uap.memory.warehouse.temp;

import com.galnovex.uap.memory.lifecycle.TempMomeryCacheLife;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description: k-v缓存获取转存及删除工具类
 */
public class TempSingleEntityHourse {
	public static ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();

	/**
	 * Setting a key again moves it to the new time's slot, so only the latest time deletes it.
	 */
	public static void set(String key, Object value, int time) {
		// The map holds no null: a null value leaves the key absent, so get gives null.
		if (value == null) {
			del(key);
			return;
		}
		map.put(key, value);
		TempMomeryCacheLife.set(key, time);
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(String key) {
		return (T) map.get(key);
	}

	/**
	 * Returns 1 when a key was removed and 0 when it was absent.
	 */
	public static int del(String key) {
		if (map.containsKey(key)) {
			map.remove(key);
			return 1;
		}
		return 0;
	}
	
}
