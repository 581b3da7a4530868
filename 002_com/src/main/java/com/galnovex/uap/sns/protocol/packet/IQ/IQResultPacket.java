package com.galnovex.uap.sns.protocol.packet.IQ;

/**
 * Plain positive answer to a request; carries the request's id.
 */
public class IQResultPacket extends BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private int code = 200;

	public IQResultPacket() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "IQResultPacket [code=" + code + ", " + super.toString() + "]";
	}
}
