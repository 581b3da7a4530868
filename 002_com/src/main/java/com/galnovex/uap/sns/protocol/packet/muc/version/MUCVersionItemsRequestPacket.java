/*
 * Request for the chat-group list, filtered by the ts timestamp held as a long.
 */
package com.galnovex.uap.sns.protocol.packet.muc.version;

/**
 * Asks for the chat groups changed since ts (0 = all).
 */
public class MUCVersionItemsRequestPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 unless setTs is called, so a packet sent without it carries 0.
	 */
	private long ts;

	public MUCVersionItemsRequestPacket() {
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	@Override
	public String toString() {
		return "MUCVersionItemsRequestPacket [ts=" + ts + ", " + super.toString() + "]";
	}
}
