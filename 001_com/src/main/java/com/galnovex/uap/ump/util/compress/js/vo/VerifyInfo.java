/*
 * Serializable value that pairs a line number with a message describing a script syntax check
 * result.
 */
package com.galnovex.uap.ump.util.compress.js.vo;

/**
 * 脚本语法校验信息
 */
public class VerifyInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private int line;
	private String message;

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
