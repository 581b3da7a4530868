/*
 * Unchecked exception with an optional hint beside message and cause, filled lazily by getHint.
 */
package com.galnovex.uap.ump.exception;

public class UmpCloudException extends RuntimeException {
	private static final long serialVersionUID = 6461253948274704817L;
	private String hint;

	public UmpCloudException(String message, Throwable cause) {
		super(message, cause);
	}

	public UmpCloudException(String message, String hint, Throwable cause) {
		super(message, cause);
		this.hint = hint;
	}

	public UmpCloudException(String message) {
		super(message);
	}

	public UmpCloudException(String message, String hint) {
		super(message);
		this.hint = hint;
	}

	public UmpCloudException(Throwable cause) {
		super(cause);
	}

	/**
	 * Falls back to the message, then to the cause's message, and stores the result; for example,
	 * a null message with a cause whose message is "x" returns "x".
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
