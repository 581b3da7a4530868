/*
 * Answers an ownership handover with the new owner and a result code.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

public class MUCRoleConversionResultPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private String newOwner;
	/**
	 * Starts at 200, so a result built without setCode reports 200.
	 */
	private int code = 200;

	public MUCRoleConversionResultPacket() {
	}

	public String getNewOwner() {
		return newOwner;
	}

	public void setNewOwner(String newOwner) {
		this.newOwner = newOwner;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "MUCRoleConversionResultPacket [newOwner=" + newOwner + ", code=" + code + ", " + super.toString() + "]";
	}
}
