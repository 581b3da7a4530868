package com.galnovex.uap.exception;

/**
 * 消息发送异常类
 * ClassName: MessageSendException
 */
public class MessageSendException extends Exception {

	/**
	 * Checked exception, so every caller of the send paths that declare it has to catch it or
	 * declare it too.
	 */
	private static final long serialVersionUID = 5542241691966526894L;

	/**
	 * construct
	 * @param message
	 */
	public MessageSendException(String message) {
		super(message);
	}

}
