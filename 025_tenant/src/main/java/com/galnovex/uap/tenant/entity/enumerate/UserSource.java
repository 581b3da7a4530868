/*
 * Enumerates where a user comes from, each constant carrying a string id.
 */
package com.galnovex.uap.tenant.entity.enumerate;

/**
 * 用户来源-枚举
 */
public enum UserSource {
	
	LOCAL("1"),//本地
	NC_PRIVATE_CLOUD("2");//nc私有云同步
	private String id;
	
	private UserSource(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

}
