/*
 * Answers a failed request with a numeric code and text. The three-argument constructor sets the
 * inherited id along with both fields. The no-argument one leaves code at 0 and text null until
 * the setters run.
 */
package com.galnovex.uap.sns.protocol.packet.error;

/**
 * Error answer to a request (same id as the request): numeric code and text.
 */
public class ErrorPacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	private int code;
	private String text;

	public ErrorPacket() {
	}

	public ErrorPacket(String id, int code, String text) {
		setId(id);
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
		// Appends the inherited toString, so the id and the other base fields show up next to code
		// and text.
		return "ErrorPacket [code=" + code + ", text=" + text + ", " + super.toString() + "]";
	}
}
