/*
 * Unchecked exception for service-layer failures; it carries a message and, optionally, the cause.
 */
package com.galnovex.uap.ieop.security.exception;

/**
 * 服务层异常（非受检）。
 */
public class ServiceException extends RuntimeException {

	private static final long serialVersionUID = 3583566093089790852L;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
