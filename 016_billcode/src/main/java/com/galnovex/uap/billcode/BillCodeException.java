/*
 * Checked exception carrying a message, declared by every bill code operation.
 */
package com.galnovex.uap.billcode;

/**
 * 单据号生成异常
 */
public class BillCodeException extends Exception {

	private static final long serialVersionUID = 5542241691966526897L;

	public BillCodeException(String message) {
		super(message);
	}
}
