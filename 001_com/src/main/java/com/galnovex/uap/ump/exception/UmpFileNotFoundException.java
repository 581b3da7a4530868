/*
 * Subtype of UmpRuntimeException adding no state; each of its five constructors delegates
 * unchanged to the parent, so hint storage and the getHint fallback are inherited.
 */
package com.galnovex.uap.ump.exception;

public class UmpFileNotFoundException extends UmpRuntimeException {
	private static final long serialVersionUID = -7423994232359308526L;

	public UmpFileNotFoundException(String message, String hint, Throwable cause) {
		super(message, hint, cause);
	}

	public UmpFileNotFoundException(String message, String hint) {
		super(message, hint);
	}

	public UmpFileNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public UmpFileNotFoundException(String message) {
		super(message);
	}

	public UmpFileNotFoundException(Throwable cause) {
		super(cause);
	}
}
