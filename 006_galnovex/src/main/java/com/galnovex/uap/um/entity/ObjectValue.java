/*
 * Weakly typed value store over a string-keyed map. The no-argument form owns a new HashMap. The
 * other form wraps the given map without copying it, so outside changes show through.
 */
package com.galnovex.uap.um.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 弱类型值对象
 */
public class ObjectValue implements WeaklyValueObject {

	public ObjectValue() {
		this.innerData = new HashMap<String, Object>();
	}

	public ObjectValue(Map<String, Object> value) {
		if (value == null)
			throw new Error("value is null");
		this.innerData = value;
	}

	private static final long serialVersionUID = 6458530559953075455L;

	Map<String, Object> innerData = null;

	/**
	 * Returns the live key view, which Entity iterates directly.
	 */
	public Set<String> keySet() {
		return innerData.keySet();
	}

	@Override
	public Object getValue(String key) {
		return innerData.get(key);
	}

	@Override
	public void setValue(String key, Object value) {
		// Null values are stored as entries, so containsKey stays true after a key is set to null.
		innerData.put(key, value);
	}

	public boolean containsKey(String key) {
		return innerData.containsKey(key);
	}

	@Override
	public void clear() {
		innerData.clear();
	}

	@Override
	public String toString() {
		return innerData.toString();
	}
}
