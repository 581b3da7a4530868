/*
 * Presence for a public account, with its kind given as a free string. It is null until setType is
 * called.
 */
package com.galnovex.uap.sns.protocol.packet.presence;

public class PubAccountPresencePacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	private String type;

	public PubAccountPresencePacket() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "PubAccountPresencePacket [type=" + type + ", " + super.toString() + "]";
	}
}
