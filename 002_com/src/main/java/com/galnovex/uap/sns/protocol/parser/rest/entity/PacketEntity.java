package com.galnovex.uap.sns.protocol.parser.rest.entity;

import java.io.Serializable;

/**
 * One stored packet as the REST server lists it: Base64 of the two opcode bytes and the JSON body.
 */
public class PacketEntity {
	private static final long serialVersionUID = 1L;

	private String opcode;
	private String body;

	public PacketEntity() {
	}

	public String getOpcode() {
		return opcode;
	}

	public void setOpcode(String opcode) {
		this.opcode = opcode;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "PacketEntity [opcode=" + opcode + ", body=" + body + "]";
	}
}
