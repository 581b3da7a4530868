package org.jump.filter;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Stand-in for the JUMP client library: accepts packets of one packet class (given as the
 * class, or as a sample packet of it).
 */
public class JumpReplyFilter implements JumpPacketFilter {
	private final Class<? extends JumpPacket> packetClass;

	public JumpReplyFilter(Class<? extends JumpPacket> packetClass) {
		this.packetClass = packetClass;
	}

	public JumpReplyFilter(JumpPacket sample) {
		this(sample.getClass());
	}

	@Override
	public boolean accept(JumpPacket packet) {
		return packet != null && packetClass.isInstance(packet);
	}
}
