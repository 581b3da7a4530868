/*
 * Sends the acknowledged 0x0001 registration packet. The body is a short length and the bytes of a
 * one-space key, a short client version, then the charset name with no length prefix.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.packets.BaseOutPacket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class RegisterRequest extends AbstractWork {

	public RegisterRequest(IoSession session) {
		super(session, null);
	}

	@Override
	public void run() {
		String key = " ";
		int clientver = 0x07000009;
		String charset = "UTF-8";
		BaseOutPacket packet = new BaseOutPacket();
		packet.setCommand(0x0001);
		packet.setAck(true);
		IoBuffer bodyDataBuffer = getTempBuffer();
		bodyDataBuffer.putShort((short) key.length());
		// key.getBytes() uses the platform default charset, not the session one; for a single
		// space the short length still matches.
		bodyDataBuffer.put(key.getBytes());
		// The cast keeps only the low 16 bits, so 0x07000009 is written as 0x0009.
		bodyDataBuffer.putShort((short) clientver);
		bodyDataBuffer.put(charset.getBytes());
		bodyDataBuffer.flip();
		byte[] body = new byte[bodyDataBuffer.limit()];
		bodyDataBuffer.get(body);
		bodyDataBuffer.free();
		packet.setBodyData(body);
		session.write(packet);
	}

}
