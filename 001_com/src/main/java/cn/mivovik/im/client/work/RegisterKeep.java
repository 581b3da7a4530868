/*
 * Sends an unacknowledged 0x0004 packet with an empty body, built through the same buffer steps as
 * the other requests.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.packets.BaseOutPacket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class RegisterKeep extends AbstractWork {

	public RegisterKeep(IoSession session) {
		super(session, null);
	}

	@Override
	public void run() {
		BaseOutPacket packet = new BaseOutPacket();
		packet.setCommand(0x0004);
		packet.setAck(false);
		IoBuffer bodyDataBuffer = getTempBuffer();
		// Writes nothing, so the limit is 0 after flip and body is a zero-length array rather than
		// null.
		bodyDataBuffer.put(new byte[0]);
		bodyDataBuffer.flip();
		byte[] body = new byte[bodyDataBuffer.limit()];
		bodyDataBuffer.get(body);
		bodyDataBuffer.free();
		packet.setBodyData(body);
		session.write(packet);
	}

}
