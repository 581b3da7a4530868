/*
 * Checked exception built from a message or wrapping another exception.
 */
package com.galnovex.uap.um.context.exception;

public class ContextStatusException extends Exception {
	public ContextStatusException(Exception e) {
		super(e);
	}
	public ContextStatusException(String s) {
		super(s);
	}
}
