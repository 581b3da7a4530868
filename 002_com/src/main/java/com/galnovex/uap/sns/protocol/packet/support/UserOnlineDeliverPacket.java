/*
 * Carries a packetId naming another packet for delivery to an online user.
 */
package com.galnovex.uap.sns.protocol.packet.support;

public class UserOnlineDeliverPacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * This field is separate from the inherited id; it holds the id of the packet being delivered.
	 */
	private String packetId;

	public UserOnlineDeliverPacket() {
	}

	public String getPacketId() {
		return packetId;
	}

	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}

	@Override
	public String toString() {
		return "UserOnlineDeliverPacket [packetId=" + packetId + ", " + super.toString() + "]";
	}
}
