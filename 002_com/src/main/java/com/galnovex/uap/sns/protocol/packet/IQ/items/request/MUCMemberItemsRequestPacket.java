package com.galnovex.uap.sns.protocol.packet.IQ.items.request;

/**
 * Asks for the members of one chat group (the group JID is sent as "to").
 */
public class MUCMemberItemsRequestPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	public MUCMemberItemsRequestPacket() {
	}

	public MUCMemberItemsRequestPacket(String to) {
		setTo(to);
	}
}
