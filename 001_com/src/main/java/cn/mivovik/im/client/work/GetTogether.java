/*
 * Sends one unacknowledged 0x0801 packet without setting a body. The incoming packet it is given
 * is not read.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.packets.BaseInPacket;
import cn.mivovik.im.client.packets.BaseOutPacket;

import org.apache.mina.core.session.IoSession;

/**
 * 获取聚点列表
 *
 */
public class GetTogether extends AbstractWork {

	public GetTogether(IoSession session, BaseInPacket inPacket) {
		super(session, inPacket);
	}
	
	@Override
	public void run() {
		BaseOutPacket packet = new BaseOutPacket();
		packet.setCommand(0x0801);
		packet.setAck(false);
		session.write(packet);
	}
}
