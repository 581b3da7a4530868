/*
 * Holds the status code and message returned for a wall-space request, as a serializable bean
 * filled through the two-argument constructor or the setters.
 */
package com.galnovex.sns.im.wallspace.entity;

import java.io.Serializable;

/**
 * 服务器应答结果: status code and message of a wall-space request.
 */
public class ReceivedResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private int status;
	private String message;

	/**
	 * The empty constructor leaves status at 0 and message null until the setters run.
	 */
	public ReceivedResult() {
	}

	public ReceivedResult(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
