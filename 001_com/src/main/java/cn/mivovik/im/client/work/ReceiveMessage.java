/*
 * Handles an incoming message by doing nothing: run is empty and the packet is not read.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.packets.BaseInPacket;

import org.apache.mina.core.session.IoSession;

public class ReceiveMessage extends AbstractWork {

	public ReceiveMessage(IoSession session, BaseInPacket inPacket) {
		super(session, inPacket);
	}

	@Override
	public void run() {
		
	}
}
