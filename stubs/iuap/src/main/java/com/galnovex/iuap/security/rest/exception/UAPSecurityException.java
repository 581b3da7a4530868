/*
 * Stand-in for the platform's REST signing failure (com.galnovex.iuap.security.rest, not served by any registry).
 */
package com.galnovex.iuap.security.rest.exception;

public class UAPSecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	public UAPSecurityException(String message) {
		super(message);
	}

	public UAPSecurityException(String message, Throwable cause) {
		super(message, cause);
	}
}
