/*
 * Sends an unacknowledged 0x0212 packet whose body is a department UUID, 16 bytes in all.
 * LoginResponse queues it after a successful login with a fixed UUID.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.packets.BaseOutPacket;

import java.util.UUID;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class OrganizationVerRequest extends AbstractWork {
	
	private UUID depID;
	
	public OrganizationVerRequest(IoSession session, UUID depID) {
		super(session, null);
		this.depID = depID;
	}

	@Override
	public void run() {
		BaseOutPacket packet = new BaseOutPacket();
		packet.setCommand(0x0212);
		packet.setAck(false);
		IoBuffer bodyDataBuffer = getTempBuffer();
		// The most significant half goes first, matching the order in which
		// OrganizationVerResponse reads a UUID back.
		bodyDataBuffer.putLong(depID.getMostSignificantBits());
		bodyDataBuffer.putLong(depID.getLeastSignificantBits());
		bodyDataBuffer.flip();
		byte[] body = new byte[bodyDataBuffer.limit()];
		bodyDataBuffer.get(body);
		bodyDataBuffer.free();
		packet.setBodyData(body);
		session.write(packet);
	}
}
