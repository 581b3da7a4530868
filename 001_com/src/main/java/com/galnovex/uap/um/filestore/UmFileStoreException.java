package com.galnovex.uap.um.filestore;

import com.galnovex.uap.ump.exception.UmpRuntimeException;

/**
 * Adds its own code and msg beside the superclass message. Only the four-argument constructor or
 * the setters change them from the defaults below.
 */
public class UmFileStoreException extends UmpRuntimeException {

	/**
	 * Stays "0" unless the four-argument constructor or setCode sets it.
	 */
	private String code = "0";

	private String msg = "UmFileStoreException has exception!";

	private static final long serialVersionUID = -4641406070189948993L;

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
	public UmFileStoreException(String message, String hint, Throwable cause) {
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
	public UmFileStoreException(String message, String hint) {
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
	public UmFileStoreException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * 构造器.
	 * 
	 * @param message
	 *            the message
	 */
	public UmFileStoreException(String message) {
		super(message);
	}

	/**
	 * 构造器.
	 * 
	 * @param cause
	 *            the cause
	 */
	public UmFileStoreException(Throwable cause) {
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
	public UmFileStoreException(String message, String hint, String code, Throwable cause) {
		super(message, hint, cause);
		this.code = code;
		// msg copies message only in this constructor. The other constructors leave msg at its
		// default even when a message is passed.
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
