/*
 * Keeps an in-memory two-level hash, key to field to value, in one static map shared by every
 * instance. The writers create the inner map on first use through putIfAbsent, so concurrent
 * writers share one inner map. The readers return null when the outer key is absent.
 */
package com.galnovex.uap.memory.warehouse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HashEntityHourse {

	//key -> (fieldKey -> value)
	private static ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> map = new ConcurrentHashMap<String, ConcurrentHashMap<String, Object>>();

	public void put(String key, String fieldKey, String fieldValue) {
		ConcurrentHashMap<String, Object> concurrentHashMap = map.get(key);
		if (concurrentHashMap == null) {
			concurrentHashMap = new ConcurrentHashMap<String, Object>();
			// If another thread installed an inner map between get and putIfAbsent, that map is
			// kept and the new one is dropped, so fields from both threads land in the same map.
			ConcurrentHashMap<String, Object> existing = map.putIfAbsent(key, concurrentHashMap);
			if (existing != null) {
				concurrentHashMap = existing;
			}
		}
		// ConcurrentHashMap takes no nulls, so a null fieldKey or fieldValue throws
		// NullPointerException.
		concurrentHashMap.put(fieldKey, fieldValue);
	}

	public void putAll(String key, Map<String, Object> value) {
		ConcurrentHashMap<String, Object> concurrentHashMap = map.get(key);
		if (concurrentHashMap == null) {
			concurrentHashMap = new ConcurrentHashMap<String, Object>();
			ConcurrentHashMap<String, Object> existing = map.putIfAbsent(key, concurrentHashMap);
			if (existing != null) {
				concurrentHashMap = existing;
			}
		}
		concurrentHashMap.putAll(value);
	}

	@SuppressWarnings("unchecked")
	public <T> T hget(String key, String fieldKey) {
		ConcurrentHashMap<String, Object> concurrentHashMap = map.get(key);
		if (concurrentHashMap == null) {
			return null;
		}
		return (T) concurrentHashMap.get(fieldKey);
	}
	
	@SuppressWarnings("unchecked")
	public <T> List<T> hmget(String key, List<String> fieldKeys) {
		ConcurrentHashMap<String, Object> concurrentHashMap = map.get(key);
		if (concurrentHashMap == null) {
			return null;
		}
		List<T> list=new ArrayList<T>();
		for (String fieldKey : fieldKeys) {
			T t=(T) concurrentHashMap.get(fieldKey);
			// Missing fields are skipped, so positions need not match fieldKeys: asking for a, b
			// and c with only a and c stored gives a list of two.
			if(t!=null)list.add(t);
		}
		return list;
	}
	
	@SuppressWarnings("unchecked")
	public <T> ConcurrentHashMap<String, T> hgetAllMap(String key) {
		ConcurrentHashMap<String, Object> concurrentHashMap = map.get(key);
		if (concurrentHashMap == null) {
			return null;
		}
		// The live inner map is returned, so writes through it change the stored hash.
		return (ConcurrentHashMap<String, T>) concurrentHashMap;
	}
	
	@SuppressWarnings("unchecked")
	public <T> List<T> hgetAll(String key) {
		ConcurrentHashMap<String, Object> concurrentHashMap = map.get(key);
		if (concurrentHashMap == null) {
			return null;
		}
		List<T> list=new ArrayList<T>();
		for (Object value : concurrentHashMap.values()) {
			list.add((T) value);
		}
		return list;
	}
	
}
