package com.galnovex.uap.sns.protocol.packet.ping;

/**
 * Keep-alive; the server echoes it back with the same id.
 */
public class PingPacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;
}
