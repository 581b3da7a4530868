/*
 * Checked exception for context mapping failures, built from a message or wrapping a cause.
 */
package com.galnovex.uap.um.context.exception;

public class ContextMappingException extends Exception {
	public ContextMappingException(Exception e){
		super(e);
	}
	public ContextMappingException(String message){
		super(message);
	}
}
