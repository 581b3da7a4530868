/*
 * Carries a search key for finding chat groups, set by the one-argument constructor or by the
 * setter.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.search.request;

public class MUCSearchRequestPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private String key;

	public MUCSearchRequestPacket() {
	}

	public MUCSearchRequestPacket(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		// An unset key prints as null.
		return "MUCSearchRequestPacket [key=" + key + ", " + super.toString() + "]";
	}
}
