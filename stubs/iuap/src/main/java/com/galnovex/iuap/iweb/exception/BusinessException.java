/*
 * Stand-in for the platform's com.galnovex.iuap.iweb.exception.BusinessException (not served by any registry):
 * an unchecked business error.
 */
package com.galnovex.iuap.iweb.exception;

public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}

	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}
}
