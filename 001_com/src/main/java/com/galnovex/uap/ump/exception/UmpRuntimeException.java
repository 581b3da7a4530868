/*
 * Base unchecked exception for this module, pairing message and cause with an optional hint that
 * subclasses inherit and getHint fills lazily.
 */
package com.galnovex.uap.ump.exception;

public class UmpRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 6461253948274704817L;
	private String hint;

	public UmpRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public UmpRuntimeException(String message, String hint, Throwable cause) {
		super(message, cause);
		this.hint = hint;
	}

	public UmpRuntimeException(String message) {
		super(message);
	}

	public UmpRuntimeException(String message, String hint) {
		super(message);
		this.hint = hint;
	}

	public UmpRuntimeException(Throwable cause) {
		super(cause);
	}

	/**
	 * Tries the hint, then the message, then the cause's message, caching the pick; e.g. null
	 * message plus cause message "x" yields "x".
	 */
	public String getHint() {
		if (this.hint == null) {
			this.hint = getMessage();
		}
		if ((this.hint == null) && (getCause() != null)) {
			this.hint = getCause().getMessage();
		}
		return this.hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
}
