package com.galnovex.uap.sns.protocol.packet.IQ;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Base of the request/answer ("IQ") packets: the answer carries the id of its request.
 */
public class BasicIQPacket extends JumpPacket {
	private static final long serialVersionUID = 1L;
}
