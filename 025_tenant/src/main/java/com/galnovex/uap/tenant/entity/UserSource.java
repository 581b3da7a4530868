/*
 * Lists where a user comes from, each with the string code getId returns.
 */
package com.galnovex.uap.tenant.entity;

/**
 * @description: 用户类型
 *
 */

public enum UserSource {
	LOCAL("1"), NC_PRIVATE_CLOUD("2");

	private String id;

	UserSource(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}
}
