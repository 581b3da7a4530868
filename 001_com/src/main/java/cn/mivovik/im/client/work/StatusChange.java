/*
 * Sends an acknowledged 0x0103 packet whose body is the single byte 0x01. LoginResponse queues it
 * after a successful login.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.packets.BaseInPacket;
import cn.mivovik.im.client.packets.BaseOutPacket;

import org.apache.mina.core.session.IoSession;

public class StatusChange extends AbstractWork {

	public StatusChange(IoSession session, BaseInPacket inPacket) {
		super(session, inPacket);
	}

	@Override
	public void run() {
		BaseOutPacket packet = new BaseOutPacket();
		packet.setCommand(0x0103);
		packet.setAck(true);
		byte[] body = new byte[]{0x01};
		packet.setBodyData(body);
		session.write(packet);
	}

}
