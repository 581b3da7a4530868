package com.galnovex.uap.sns.protocol.packet;

/**
 * Base of the plain (non-IQ) packets: messages, receipts, presence, SIP, meetings.
 */
public class BasicJumpPacket extends JumpPacket {
	private static final long serialVersionUID = 1L;
}
