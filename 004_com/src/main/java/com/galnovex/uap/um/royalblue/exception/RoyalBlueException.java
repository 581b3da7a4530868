/*
 * Checked exception for instruction execution, built from either a message or a wrapped cause.
 */
package com.galnovex.uap.um.royalblue.exception;

/**
 * 指令执行异常
 */
public class RoyalBlueException extends Exception {
	private static final long serialVersionUID = 4281707313021911563L;

	public RoyalBlueException(String message) {
		super(message);
	}

	public RoyalBlueException(Throwable cause) {
		super(cause);
	}
}
