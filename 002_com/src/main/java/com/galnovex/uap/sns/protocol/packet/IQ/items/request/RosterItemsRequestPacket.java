package com.galnovex.uap.sns.protocol.packet.IQ.items.request;

/**
 * Asks for the sender's roster and favourite contacts.
 */
public class RosterItemsRequestPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;
}
