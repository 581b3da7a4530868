/*
 * Checked YYIMException for invalid message content, built from a message or wrapping a cause.
 */
package com.galnovex.sns.im.exception;

/**
 * 消息内容错误.
 */
public class YYIMMessageException extends YYIMException {
	private static final long serialVersionUID = 1L;

	public YYIMMessageException(String message) {
		super(message);
	}

	public YYIMMessageException(Throwable cause) {
		super(cause);
	}
}
