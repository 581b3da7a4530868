package com.galnovex.uap.sns.protocol.util.exception;

/**
 * Bytes on the stream that are not a valid packet.
 */
public class InvalidJumpPacketException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidJumpPacketException(String message) {
		super(message);
	}
}
