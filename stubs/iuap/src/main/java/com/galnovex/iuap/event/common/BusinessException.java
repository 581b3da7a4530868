/*
 * Stand-in for the platform event bus's checked exception (com.galnovex.iuap.event, not served by any registry).
 */
package com.galnovex.iuap.event.common;

public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}

	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}
}
