package org.jump.filter;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/** Stand-in for the JUMP client library: selects packets for a listener or collector. */
public interface JumpPacketFilter {

	boolean accept(JumpPacket packet);
}
