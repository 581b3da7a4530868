package iuap.portal.designer.exception;

/** Stand-in for the portal designer's failure (checked). */
public class LayoutDesignException extends Exception {
	private static final long serialVersionUID = 1L;
	public LayoutDesignException(String message) { super(message); }
	public LayoutDesignException(String message, Throwable cause) { super(message, cause); }
}
