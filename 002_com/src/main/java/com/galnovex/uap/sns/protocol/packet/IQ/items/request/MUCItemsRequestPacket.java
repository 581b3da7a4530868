package com.galnovex.uap.sns.protocol.packet.IQ.items.request;

/**
 * Asks for every chat group of the sender.
 */
public class MUCItemsRequestPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;
}
