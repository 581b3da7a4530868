/*
 * Checked YYIMException for a token that could not be fetched or saved, made from a message or a
 * cause.
 */
package com.galnovex.sns.im.exception;

/**
 * token 获取或保存失败.
 */
public class YYIMTokenException extends YYIMException {
	private static final long serialVersionUID = 1L;

	public YYIMTokenException(String message) {
		super(message);
	}

	public YYIMTokenException(Throwable cause) {
		super(cause);
	}
}
