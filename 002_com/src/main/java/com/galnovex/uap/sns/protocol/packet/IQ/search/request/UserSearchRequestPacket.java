/*
 * Carries one search key for a user search. The no-argument constructor leaves key null until
 * setKey runs, and toString shows the key ahead of the superclass text.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.search.request;

public class UserSearchRequestPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private String key;

	public UserSearchRequestPacket() {
	}

	public UserSearchRequestPacket(String key) {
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
		return "UserSearchRequestPacket [key=" + key + ", " + super.toString() + "]";
	}
}
