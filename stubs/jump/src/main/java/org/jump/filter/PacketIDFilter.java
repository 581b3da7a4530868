package org.jump.filter;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/** Stand-in for the JUMP client library: accepts the packets carrying one id (answers to a request). */
public class PacketIDFilter implements JumpPacketFilter {
	private final String id;

	public PacketIDFilter(String id) {
		this.id = id;
	}

	@Override
	public boolean accept(JumpPacket packet) {
		return packet != null && id != null && id.equals(packet.getId());
	}
}
