/*
 * Checked exception whose errorCode either indexes MESSAGES or is copied from a wrapped
 * LicenseException.
 */
package com.galnovex.uap.exception;

/**
 * License校验失败。错误码：0 总账号无可用授权，1 子账户无可用授权，2 产品代码未配置
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	private static final String[] MESSAGES = { "无可用的产品授权", "子账户无可用的产品授权", "产品未配置授权" };

	private int errorCode = -1;

	public LicenseException(int errorCode) {
		// errorCode must be 0, 1 or 2, since it indexes MESSAGES directly.
		super(MESSAGES[errorCode]);
		this.errorCode = errorCode;
	}

	public LicenseException(String message, Throwable cause) {
		// cause must be non-null; its message is appended straight after message, and errorCode
		// stays -1 unless the cause is itself a LicenseException.
		super(message + (cause.getMessage() == null ? "" : cause.getMessage()), cause);
		if (cause instanceof LicenseException) {
			this.errorCode = ((LicenseException) cause).getErrorCode();
		}
	}

	public int getErrorCode() {
		return errorCode;
	}
}
