package com.galnovex.uap.wb.lock.zookeeper.exception;

/**
 * Checked exception for lock acquisition, lock release and lock-id resolution failures in this
 * package.
 */
public class DistributeLockException extends Exception {

	private static final long serialVersionUID = 2751519934514615595L;
	
	/**
	 * @param message 信息
	 * @param cause 异常
	 */
	public DistributeLockException(String message, Throwable cause) {
		super(message, cause);
	}

    /**
     * @param message 信息
     */
    public DistributeLockException(String message) {
        super(message);
    }

	/**
	 * @param cause 异常
	 */
	public DistributeLockException(Throwable cause) {
		super(cause);
	}

}
