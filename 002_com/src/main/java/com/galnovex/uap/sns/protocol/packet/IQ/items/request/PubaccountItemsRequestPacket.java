package com.galnovex.uap.sns.protocol.packet.IQ.items.request;

/**
 * Asks for the public accounts the sender follows.
 */
public class PubaccountItemsRequestPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;
}
