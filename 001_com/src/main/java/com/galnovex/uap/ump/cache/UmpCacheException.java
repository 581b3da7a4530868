/*
 * Unchecked cache exception whose constructors pass their message, hint and cause unchanged to
 * UmpRuntimeException; UmpMapCache declares it on get, put and remove.
 */
package com.galnovex.uap.ump.cache;

import com.galnovex.uap.ump.exception.UmpRuntimeException;

/**
 * 
 * 类名称：UmpCacheException   
 * 类描述：缓存异常类   
 *
 */
public class UmpCacheException extends UmpRuntimeException {
	private static final long serialVersionUID = -1903321482523350058L;

	public UmpCacheException(String message, String hint, Throwable cause) {
		super(message, hint, cause);
	}

	public UmpCacheException(String message, Throwable cause) {
		super(message, cause);
	}

	public UmpCacheException(String message) {
		super(message);
	}

	public UmpCacheException(Throwable cause) {
		super(cause);
	}

	public UmpCacheException(String message, String hint) {
		super(message, hint);
	}
}
