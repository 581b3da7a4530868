package com.galnovex.uap.msg.persistence.exception;

/**
 * A checked exception, so callers of convert must handle or declare it.
 */
public class MessageException extends Exception {

	private static final long serialVersionUID = 3611087211631364810L;

	public MessageException(String msg) {
		super(msg);
	}
	/**
	 * Keeps the underlying exception as the cause.
	 */
	public MessageException(String msg, Exception cause) {
		super(msg,cause);
	}
}
