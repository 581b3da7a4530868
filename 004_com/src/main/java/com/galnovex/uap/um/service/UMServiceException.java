/*
 * Checked exception, carrying only a message, for failed service calls.
 */
package com.galnovex.uap.um.service;

/**
 * 服务调用异常（如未设置服务器地址）
 */
public class UMServiceException extends Exception {
	private static final long serialVersionUID = -1473207467130233470L;

	public UMServiceException(String message) {
		super(message);
	}
}
