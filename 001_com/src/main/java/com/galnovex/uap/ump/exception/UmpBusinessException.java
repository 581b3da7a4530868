/*
 * Checked exception extending BusinessException; its no-arg, message, cause and message-plus-cause
 * constructors each delegate to the matching superclass constructor.
 */
package com.galnovex.uap.ump.exception;

import nc.vo.pub.BusinessException;

public class UmpBusinessException extends BusinessException {
	private static final long serialVersionUID = -7701050274700646799L;

	public UmpBusinessException() {
	}

	public UmpBusinessException(String message, Throwable cause) {
		super(message, cause);
	}

	public UmpBusinessException(String s) {
		super(s);
	}

	public UmpBusinessException(Throwable cause) {
		super(cause);
	}
}
