package com.galnovex.uap.um.filter;

import com.galnovex.uap.ump.exception.UmpRuntimeException;

/**
 * 拦截器异常.<br>
 *
 */
public class MaFilterException extends UmpRuntimeException {

	/** The msg. */
	private String msg = "MaFilter has exception!";

	/** The code. */
	private String code = "0";

	private static final long serialVersionUID = 2007424498655474654L;

	/**
	 * 构造器.
	 *
	 * @param message
	 *            the message
	 * @param hint
	 *            the hint
	 * @param cause
	 *            the cause
	 */
	public MaFilterException(String message, String hint, Throwable cause) {
		super(message, hint, cause);
	}

	/**
	 * 构造器.
	 *
	 * @param message
	 *            the message
	 * @param hint
	 *            the hint
	 */
	public MaFilterException(String message, String hint) {
		super(message, hint);
	}

	/**
	 * 构造器.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public MaFilterException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * 构造器.
	 *
	 * @param message
	 *            the message
	 */
	public MaFilterException(String message) {
		super(message);
	}

	/**
	 * 构造器.
	 *
	 * @param cause
	 *            the cause
	 */
	public MaFilterException(Throwable cause) {
		super(cause);
	}

	/**
	 * 构造器.
	 *
	 * @param message
	 *            the message
	 * @param hint
	 *            the hint
	 * @param code
	 *            the code
	 * @param cause
	 *            the cause
	 */
	public MaFilterException(String message, String hint, String code, Throwable cause) {
		super(message, hint, cause);
		// code and msg leave their defaults only here or through the setters. Every other
		// constructor keeps code "0" and the default msg, even when given a message.
		this.code = code;
		// getMsg matches the superclass message only for exceptions built with this constructor.
		this.msg = message;
	}

	/**
	 * Gets the code.
	 *
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Sets the code.
	 *
	 * @param code
	 *            the code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Gets the msg.
	 *
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * Sets the msg.
	 *
	 * @param msg
	 *            the msg
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

}
