/*
 * Stand-in for the platform's com.galnovex.iuap.persistence.bs.dao.DAOException (not served by any registry):
 * an unchecked data-access error.
 */
package com.galnovex.iuap.persistence.bs.dao;

public class DAOException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DAOException(String message) {
		super(message);
	}

	public DAOException(Throwable cause) {
		super(cause);
	}

	public DAOException(String message, Throwable cause) {
		super(message, cause);
	}
}
