/*
 * Checked exception for failed metadata lookups, built from a message or a wrapped exception.
 */
package com.galnovex.uap.um.exception;

public class PLException extends Exception {

	public PLException( Exception e) {
		super(e);
	}

	public PLException(String msg) {
		super(msg);
	}

}
