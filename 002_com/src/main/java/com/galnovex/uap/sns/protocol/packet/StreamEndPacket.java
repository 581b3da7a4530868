package com.galnovex.uap.sns.protocol.packet;

/**
 * Sent by either side before closing the stream (opcode CLOSE).
 */
public class StreamEndPacket extends JumpPacket {
	private static final long serialVersionUID = 1L;
}
