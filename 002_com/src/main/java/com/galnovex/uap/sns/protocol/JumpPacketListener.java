package com.galnovex.uap.sns.protocol;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Receives the packets a JumpReader reads that it accepts.
 */
public interface JumpPacketListener {

	boolean accept(JumpPacket packet);

	void packetReceived(JumpPacket packet);
}
