/*
 * Stand-in for com.dorrolin.icop.base.response.ReturnCode (icop platform, not served by any registry): the reply
 * codes of icop services and the pattern of messages meant for users (those holding Chinese text).
 */
package com.dorrolin.icop.base.response;

public enum ReturnCode {

	SUCCESS("0"), FAILURE("1"), REGEX_CHINESE("^.*[\\u4e00-\\u9fa5]+.*$");

	private final String value;

	ReturnCode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
