package iuap.portal.login;

/** Stand-in for the portal platform's login failure (checked). */
public class LoginException extends Exception {
	private static final long serialVersionUID = 1L;
	public LoginException(String message) { super(message); }
	public LoginException(String message, Throwable cause) { super(message, cause); }
}
