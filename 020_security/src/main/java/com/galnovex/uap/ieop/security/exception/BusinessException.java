/*
 * Checked business exception whose four constructors pass the message and cause straight to
 * Exception, so callers must catch or declare it.
 */
package com.galnovex.uap.ieop.security.exception;

/**
 * 业务异常类
 * 
 */
public class BusinessException extends Exception {

	/**
	 * uid
	 */
	private static final long serialVersionUID = -6438270422347676005L;

	public BusinessException() {
		super();
	}

	public BusinessException(String errorMsg) {
		super(errorMsg);
	}

	public BusinessException(Throwable throwObj) {
		super(throwObj);
	}

	public BusinessException(String errorMsg, Throwable throwObj) {
		super(errorMsg, throwObj);
	}
}
