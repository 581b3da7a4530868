/*
 * Request with no payload of its own, relying only on the inherited fields.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

public class MUCMemberExitPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;
}
