/*
 * Offers a set of cache operations modeled on key/value and hash commands: set with an optional
 * timeout, expiry, existence checks, single and bulk hash field access, deletion, counters and key
 * pattern listing. Keys are strings and values are generic, except in hgetAll, which returns raw
 * byte arrays. The class keeps no state beyond a logger. Every write method has an empty body and
 * every read returns null, so callers must check results, including the Boolean from exists and
 * hexists, before unboxing them.
 */
package com.galnovex.uap.memory;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MemoryCacheManager class :
 * 功能: 缓存管理器, 提供直接操作缓存的方法
 * 
 *
 */

public class MemoryCacheManager {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	public <T> void set(String key, T value) {
	}

	public <T> void setex(String key, T value, int timeout){
	    
		
	}
	
	public void expire(String key, int timeout){

	 
	}

	public <T> void setAndExpireInPipeline(String key, T value, int timeout)
	{
	    
	}

	/**
	 * 通过KEY判断当前KEY是否存在
	 * 
	 * @param key
	 * @return
	 */
	public Boolean exists(String key) {
		return null;
	}

	public <T> T get(String key) {
		return null;
	}

	public <T> T hget(String key, String fieldName) {
		return null;
	}

	/**
	 * 批量根据Key取制
	 *
	 * @param key
	 * @param fieldName
	 * @return
	 */
	public <T> List<T> hmget(String key, String... fieldName) {
		return null;
	}


	public Boolean hexists(String key, String field){
		return null;
	}


	public Map<byte[],byte[]> hgetAll(String key){
		return null;
	}

	public <T> void hset(String key, String fieldName, final T value) {
	}

	public <T> void hmset(String key, Map<String, T> valueMap) {
	}

	/**
	 * 移除数据
	 *
	 * @param key
	 */
	public void removeCache(String key) {
	}

	public void hdel(String key, String field) {

	}

    public void hdel(String key, String... field) {

    }

	// 初始化
	public void initNumForIncr(String key, long initValue) {
	}

	// 自我增
	public Long incr(String key) {
		return null;
	}

	// 自我减一
	public Long decr(String key) {
		return null;
	}

	public Set<String> keys(String pattern){
		return null;
	}

}
