package iuap.portal.exception;

/** Stand-in for the portal platform's service failure (checked). */
public class PortalServiceException extends Exception {
	private static final long serialVersionUID = 1L;
	public PortalServiceException(String message) { super(message); }
	public PortalServiceException(String message, Throwable cause) { super(message, cause); }
	public PortalServiceException(Throwable cause) { super(cause); }
}
