package com.galnovex.uap.exception;

/**
 * 消息发送异常类
 * ClassName: MessageSendException
 */
public class MessageSendException extends RuntimeException {

	/**
	 * Unchecked: 025's callers of MessageSend.send() neither catch nor declare it, while 010 and
	 * 031 catch it where they report a failed send.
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
