/*
 * A string key and value, set once by the constructor, with no setters.
 */
package com.galnovex.uap.um.base;

/**
 * 属性键值对
 */
public class UMAttributeEntry {
	private String key;
	private String value;

	public UMAttributeEntry(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
