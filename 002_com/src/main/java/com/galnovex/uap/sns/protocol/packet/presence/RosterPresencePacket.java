/*
 * Roster presence carrying a type string and the resource it refers to. Neither field has a
 * default or is checked here.
 */
package com.galnovex.uap.sns.protocol.packet.presence;

public class RosterPresencePacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	private String type;
	private String resource;

	public RosterPresencePacket() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	@Override
	public String toString() {
		return "RosterPresencePacket [type=" + type + ", resource=" + resource + ", " + super.toString() + "]";
	}
}
