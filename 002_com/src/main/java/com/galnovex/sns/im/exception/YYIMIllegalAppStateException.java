/*
 * Unchecked exception for using the SDK in a wrong state; it extends RuntimeException, not
 * YYIMException, so callers need not declare it.
 */
package com.galnovex.sns.im.exception;

/**
 * SDK 使用状态错误 (e.g. not initialised).
 */
public class YYIMIllegalAppStateException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public YYIMIllegalAppStateException(String message) {
		super(message);
	}

	public YYIMIllegalAppStateException(Throwable cause) {
		super(cause);
	}
}
