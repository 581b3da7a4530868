/*
 * Unchecked exception with a message, and optionally a cause, for cases where the client must
 * answer a prompt or confirmation.
 */
package com.galnovex.uap.ump.exception;

/**
 * 需要与客户端交互（提示、确认）的异常，直接抛给前端
 */
public class UmpInteractionException extends RuntimeException {
	private static final long serialVersionUID = 6329112706329470129L;

	public UmpInteractionException() {
		super();
	}

	public UmpInteractionException(String message) {
		super(message);
	}

	public UmpInteractionException(String message, Throwable cause) {
		super(message, cause);
	}
}
