package org.jump.filter;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/** Stand-in for the JUMP client library: accepts what either filter accepts. */
public class OrJumpFilter implements JumpPacketFilter {
	private final JumpPacketFilter a;
	private final JumpPacketFilter b;

	public OrJumpFilter(JumpPacketFilter a, JumpPacketFilter b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public boolean accept(JumpPacket packet) {
		return a.accept(packet) || b.accept(packet);
	}
}
