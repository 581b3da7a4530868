/*
 * Checked exception that can be created empty or wrapping another exception as its cause.
 */
package com.galnovex.uap.ieop.security.exception;

/**
 * <p>BusiException 业务异常类</p>
 *
 */
public class BusiException extends Exception{
	
	private static final long serialVersionUID = 1201889800640865937L;

	public BusiException(){
		
	}
	
	public BusiException(Exception e){
		super(e);
	}
}
