/*
 * Unchecked exception thrown by the file operators, which wrap HTTP, I/O, host lookup and encoding
 * failures into it.
 */
package com.galnovex.uap.exception;

/**
 * 文件服务异常顶级类.
 * 分布式文件服务运行时异常.
 */
public class UFSException extends RuntimeException {

	private static final long serialVersionUID = 2901645210317420546L;

	public UFSException() {

	}
	public UFSException(String message) {
		super(message);
	}
	public UFSException(String message, Throwable cause) {
		super(message, cause);
	}
	public UFSException(Throwable cause) {
		super(cause);
	}
}
