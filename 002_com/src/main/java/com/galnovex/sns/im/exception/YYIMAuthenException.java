/*
 * Checked YYIMException for a failed authentication, built from a message or wrapping a cause.
 */
package com.galnovex.sns.im.exception;

/**
 * 认证失败 (wrong account or token).
 */
public class YYIMAuthenException extends YYIMException {
	private static final long serialVersionUID = 1L;

	public YYIMAuthenException(String message) {
		super(message);
	}

	public YYIMAuthenException(Throwable cause) {
		super(cause);
	}
}
