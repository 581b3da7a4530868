package org.jump;

/**
 * Stand-in for the JUMP client library's exception (the library is not served anywhere).
 * The nested kinds are the ones the SDK catches; an error answer from the server becomes a
 * JUMPErrorException whose message carries the server's code and text.
 */
public class JUMPException extends Exception {
	private static final long serialVersionUID = 1L;

	public JUMPException(String message) {
		super(message);
	}

	public JUMPException(String message, Throwable cause) {
		super(message, cause);
	}

	public static class AlreadyLoggedInException extends JUMPException {
		private static final long serialVersionUID = 1L;

		public AlreadyLoggedInException() {
			super("client is already logged in");
		}
	}

	public static class NoResponseException extends JUMPException {
		private static final long serialVersionUID = 1L;

		public NoResponseException() {
			super("no response received within reply timeout");
		}

		public NoResponseException(String message) {
			super(message);
		}
	}

	public static class NotConnectedException extends JUMPException {
		private static final long serialVersionUID = 1L;

		public NotConnectedException() {
			super("client is not, or no longer, connected");
		}
	}

	/** The server answered a request with an error packet (code and text in the message). */
	public static class JUMPErrorException extends NoResponseException {
		private static final long serialVersionUID = 1L;
		private final int code;

		public JUMPErrorException(int code, String text) {
			super("error " + code + (text == null ? "" : ": " + text));
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
}
