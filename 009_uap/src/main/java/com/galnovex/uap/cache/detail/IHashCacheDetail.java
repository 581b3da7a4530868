/*
 * Contract for hash-type cache details, which store values of type T as named fields under one key
 * and offer single and bulk reads and writes.
 */
package com.galnovex.uap.cache.detail;

import java.io.Serializable;
import java.util.Map;

public interface IHashCacheDetail<T extends Serializable> extends ICacheDetail<T>{
	/**
	 * 批量设置数据
	 * 
	 * @param key
	 * @param valueMap
	 */
	public void hmset(String key,Map<String, T> valueMap);
	
	public T hget(String key,String fieldName);
	public Map<String, T> hmget(String key);
	public void hset(String key,String fieldName,T value);
	/**
	 * In AbstractHashCacheDetail, a null key removes the field from the bare sys:tenant:itemType
	 * key.
	 */
	public void del(String key, String itemKey);
	public void empty(String key);
	public boolean hexsist(String field,String... key);
	
}
