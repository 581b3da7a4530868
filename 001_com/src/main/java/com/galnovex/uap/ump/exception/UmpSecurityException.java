/*
 * Subtype of UmpRuntimeException with no added state; each constructor hands its arguments
 * unchanged to the parent, whose getHint falls back to message or cause.
 */
package com.galnovex.uap.ump.exception;

public class UmpSecurityException extends UmpRuntimeException {
	private static final long serialVersionUID = -3065433625787437048L;

	public UmpSecurityException(String message, String hint, Throwable cause) {
		super(message, hint, cause);
	}

	public UmpSecurityException(String message, String hint) {
		super(message, hint);
	}

	public UmpSecurityException(String message, Throwable cause) {
		super(message, cause);
	}

	public UmpSecurityException(String message) {
		super(message);
	}

	public UmpSecurityException(Throwable cause) {
		super(cause);
	}
}
