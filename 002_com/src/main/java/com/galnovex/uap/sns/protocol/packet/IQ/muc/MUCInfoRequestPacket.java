package com.galnovex.uap.sns.protocol.packet.IQ.muc;

/**
 * Asks for the name and details of one chat group ("to" = group JID).
 */
public class MUCInfoRequestPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	public MUCInfoRequestPacket() {
	}

	public MUCInfoRequestPacket(String to) {
		setTo(to);
	}
}
