/*
 * Stand-in for the platform's uap.web.esapi.EncryptException (not served by any registry).
 */
package uap.web.esapi;

public class EncryptException extends Exception {

	private static final long serialVersionUID = 1L;

	public EncryptException(String message) {
		super(message);
	}

	public EncryptException(String message, Throwable cause) {
		super(message, cause);
	}
}
