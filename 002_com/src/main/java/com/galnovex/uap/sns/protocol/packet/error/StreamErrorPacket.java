package com.galnovex.uap.sns.protocol.packet.error;

/**
 * Stream-level error after which the server closes the connection, e.g. "conflict" when the same resource logs in again.
 */
public class StreamErrorPacket extends com.galnovex.uap.sns.protocol.packet.JumpPacket {
	private static final long serialVersionUID = 1L;

	private int code;
	private String text;

	public StreamErrorPacket() {
	}

	public StreamErrorPacket(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "StreamErrorPacket [code=" + code + ", text=" + text + ", " + super.toString() + "]";
	}
}
