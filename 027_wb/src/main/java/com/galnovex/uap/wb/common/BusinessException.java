/*
 * Checked exception for business-rule failures; its constructors only forward message and cause to
 * Exception. OptimisticLock rewraps any instance it catches in a new one.
 */
package com.galnovex.uap.wb.common;

/**
 * 自定义业务异常
 */
public class BusinessException extends Exception {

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
