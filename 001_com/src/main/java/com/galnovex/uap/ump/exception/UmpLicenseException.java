/*
 * Subtype of UmpRuntimeException with no added state; its five constructors pass message, hint and
 * cause unchanged to the parent, which supplies getHint and setHint.
 */
package com.galnovex.uap.ump.exception;

public class UmpLicenseException extends UmpRuntimeException {
	private static final long serialVersionUID = -3065433625787437048L;

	public UmpLicenseException(String message, String hint, Throwable cause) {
		super(message, hint, cause);
	}

	public UmpLicenseException(String message, String hint) {
		super(message, hint);
	}

	public UmpLicenseException(String message, Throwable cause) {
		super(message, cause);
	}

	public UmpLicenseException(String message) {
		super(message);
	}

	public UmpLicenseException(Throwable cause) {
		super(cause);
	}
}
