package com.galnovex.iuap.persistence.vo.pub;

/** Stand-in for the platform ORM's business failure (unchecked). */
public class BusinessException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public BusinessException(String message) { super(message); }
	public BusinessException(Throwable cause) { super(cause); }
	public BusinessException(String message, Throwable cause) { super(message, cause); }
}
