/*
 * Sends one unacknowledged 0x020A packet without setting a body. LoginResponse queues it after a
 * successful login.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.packets.BaseInPacket;
import cn.mivovik.im.client.packets.BaseOutPacket;

import org.apache.mina.core.session.IoSession;

public class PresenceAwareness extends AbstractWork {

	public PresenceAwareness(IoSession session, BaseInPacket inPacket) {
		super(session, inPacket);
	}

	@Override
	public void run() {
		BaseOutPacket packet = new BaseOutPacket();
		packet.setCommand(0x020A);
		packet.setAck(false);
		session.write(packet);
	}
}
