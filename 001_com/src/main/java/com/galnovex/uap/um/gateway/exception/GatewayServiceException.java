/*
 * An unchecked exception that GatewayServiceFactory uses to wrap lookup and invocation failures,
 * keeping the cause.
 */
package com.galnovex.uap.um.gateway.exception;

/**
 * 网关服务异常
 */
public class GatewayServiceException extends RuntimeException {
	private static final long serialVersionUID = -1618546018906391255L;

	public GatewayServiceException(String message) {
		super(message);
	}

	public GatewayServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
