/*
 * Checked exception for a failed version check, a missing or duplicate row, or a reflection error;
 * each constructor forwards to the matching Exception constructor.
 */
package com.galnovex.uap.wb.lock.optimistic;

public class WBOptimisticLockException extends Exception {
	private static final long serialVersionUID = -4881873303085508560L;

	public WBOptimisticLockException() {
	}

	public WBOptimisticLockException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public WBOptimisticLockException(String message, Throwable cause) {
		super(message, cause);
	}

	public WBOptimisticLockException(String message) {
		super(message);
	}

	public WBOptimisticLockException(Throwable cause) {
		super(cause);
	}
}
