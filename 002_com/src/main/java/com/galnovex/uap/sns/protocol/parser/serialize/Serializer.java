package com.galnovex.uap.sns.protocol.parser.serialize;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.CompressStrategy;

/**
 * Turns a packet into its wire body.
 */
public interface Serializer {
	byte[] serialize(JumpPacket packet, CompressStrategy strategy);
}
