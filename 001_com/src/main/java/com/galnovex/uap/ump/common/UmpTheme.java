/*
 * Holds a theme id, which starts as "default" until setId replaces it.
 */
package com.galnovex.uap.ump.common;

/**
 * UMP 主题
 */
public class UmpTheme {
	private String id = "default";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
