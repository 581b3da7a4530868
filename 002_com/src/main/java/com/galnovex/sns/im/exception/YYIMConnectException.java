/*
 * Checked YYIMException for a failed server connection, built from a message or wrapping a cause.
 */
package com.galnovex.sns.im.exception;

/**
 * 连接服务器失败.
 */
public class YYIMConnectException extends YYIMException {
	private static final long serialVersionUID = 1L;

	public YYIMConnectException(String message) {
		super(message);
	}

	public YYIMConnectException(Throwable cause) {
		super(cause);
	}
}
