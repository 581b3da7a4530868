package com.galnovex.uap.ieop.security.exception;

import org.apache.shiro.authz.AuthorizationException;

/**
 * A subclass of Shiro's AuthorizationException, so code catching that type also catches this one.
 */
public class NoPermissionExcepiton extends AuthorizationException{

	private static final long serialVersionUID = -5229833062455520393L;

	public NoPermissionExcepiton() {
        super();

    }

    /**
     * Creates a new NoPermissionExcepiton.
     *
     * @param message the reason for the exception
     */
    public NoPermissionExcepiton(String message) {
        super(message);
    }

    /**
     * Creates a new NoPermissionExcepiton.
     *
     * @param cause the underlying Throwable that caused this exception to be thrown.
     */
    public NoPermissionExcepiton(Throwable cause) {
        super(cause);
    }

    /**
     * Creates a new NoPermissionExcepiton.
     *
     * @param message the reason for the exception
     * @param cause the underlying Throwable that caused this exception to be thrown.
     */
    public NoPermissionExcepiton(String message, Throwable cause) {
        super(message, cause);
    }
}
