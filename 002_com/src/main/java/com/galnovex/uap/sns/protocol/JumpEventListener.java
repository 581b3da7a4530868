/*
 * Callbacks for a packet reader: decoded packets with a size, error and stream-error packets,
 * stream end, caught exceptions and reader shutdown.
 */
package com.galnovex.uap.sns.protocol;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;
import com.galnovex.uap.sns.protocol.packet.error.StreamErrorPacket;

public interface JumpEventListener {
	public void exceptionCaught(Throwable exception);

	public void errorPacketReceived(ErrorPacket error);

	public void onStreamError(StreamErrorPacket error);

	public void streamEndPacketReveived();

	public void packetReceived(JumpPacket packet, int size);

	public void readerShutdown();
}
