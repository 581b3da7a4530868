/*
 * Checked exception for user-center integration failures; its constructors only forward message
 * and cause to Exception, so callers must declare or catch it.
 */
package com.galnovex.uap.wb.common;

/**
 * 用户中心异常类
 */
public class UserCenterIntegException extends Exception {

	private static final long serialVersionUID = 589161270560205785L;

	public UserCenterIntegException() {
		super();
	}

	public UserCenterIntegException(String errorMsg) {
		super(errorMsg);
	}

	public UserCenterIntegException(Throwable throwObj) {
		super(throwObj);
	}

	public UserCenterIntegException(String errorMsg, Throwable throwObj) {
		super(errorMsg, throwObj);
	}
}
