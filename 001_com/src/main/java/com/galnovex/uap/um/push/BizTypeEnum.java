/*
 * Push business types; toString returns the lowercase value written into request JSON.
 */
package com.galnovex.uap.um.push;

public enum BizTypeEnum {
	REGTOKEN("regtoken"),SENDMESSAGE("sendmessage"),BINDTOKEN("bindtoken"),UNBINDTOKEN("unbindtoken");

	private String type;

	private BizTypeEnum(String type) {
		this.type = type;
	}

	public String toString() {
		return this.type;
	}
}
