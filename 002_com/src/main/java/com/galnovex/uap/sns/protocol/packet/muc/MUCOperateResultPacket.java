/*
 * Reports the outcome of a chat-group operation as a numeric code and the operation's name.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

public class MUCOperateResultPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 200, so a result built without setCode reports 200. Change it through setCode to
	 * report anything else.
	 */
	private int code = 200;
	private String operation;

	public MUCOperateResultPacket() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	@Override
	public String toString() {
		return "MUCOperateResultPacket [code=" + code + ", operation=" + operation + ", " + super.toString() + "]";
	}
}
