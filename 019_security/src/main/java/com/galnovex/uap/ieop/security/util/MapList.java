/*
 * Groups values under keys. The LinkedHashMap keeps keys in first-put order and keeps each key's
 * values in put order, duplicates included.
 */
package com.galnovex.uap.ieop.security.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 一键多值的映射：put 把值追加到该键的列表中，get 返回该键的全部值。
 */
public class MapList<K, V> {

	private final Map<K, List<V>> map = new LinkedHashMap<K, List<V>>();

	public void put(K key, V value) {
		List<V> values = map.get(key);
		if (values == null) {
			values = new ArrayList<V>();
			map.put(key, values);
		}
		values.add(value);
	}

	public List<V> get(K key) {
		// Returns the stored list itself, not a copy, or null for a key never put.
		return map.get(key);
	}

	public Set<K> keySet() {
		return map.keySet();
	}
}
