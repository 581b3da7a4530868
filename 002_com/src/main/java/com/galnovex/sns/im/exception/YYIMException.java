package com.galnovex.sns.im.exception;

/**
 * SDK 异常 (base of the SDK's checked exceptions).
 */
public class YYIMException extends Exception {
	private static final long serialVersionUID = 1L;

	public YYIMException(String message) {
		super(message);
	}

	public YYIMException(Throwable cause) {
		super(cause);
	}
}
