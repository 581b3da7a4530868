/*
 * Runtime exception for controller errors that carries a code and a message besides the inherited
 * message and hint.
 */
package com.galnovex.uap.um.controller;

import com.galnovex.uap.ump.exception.UmpRuntimeException;

public class UmControllerException extends UmpRuntimeException {
    /**
     * These defaults hold unless the four-argument constructor or the setters change them. The
     * other constructors pass their message only to the superclass, so getMsg still returns the
     * default text.
     */
    private String code = "0";//异常编码
    private String msg = "UmController has exception!";//异常信息
	private static final long serialVersionUID = -5157855230294743412L;
	public UmControllerException(String message, String hint, Throwable cause) {
		super(message, hint, cause);
	}
	public UmControllerException(String message, String hint) {
		super(message, hint);
	}
	public UmControllerException(String message, Throwable cause) {
		super(message, cause);
	}
	public UmControllerException(String message) {
		super(message);
	}
	public UmControllerException(Throwable cause) {
		super(cause);
	}
	public UmControllerException(String message, String hint, String code, Throwable cause) {
		super(message, hint, cause);
		this.code = code;
		this.msg = message;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
