package com.galnovex.uap.um.cache;

import java.util.HashMap;

/**
 * 缓存中间类，共享一些公共的行为
 *
 */
public class UMCache<T> {

	private HashMap<String, T> mData = new HashMap<String, T>();

	/**
	 * 获取缓存的内容
	 * @param key
	 * @return
	 */
	public synchronized T get(String key) {
		return mData.get(key);
	}

	/**
	 * 设置缓存的内容
	 * @param key
	 * @param data
	 */
	public synchronized void set(String key, T data) {
		mData.put(key, data);
	}

	/**
	 * 判断是否含有某一项缓存
	 * @param key
	 * @return
	 */
	public synchronized boolean containsKey(String key) {
		return mData.containsKey(key);
	}
}
