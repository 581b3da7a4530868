/*
 * Counts each incoming group message as one in the statistics, without reading the packet body.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.CountShow;
import cn.mivovik.im.client.packets.BaseInPacket;

import org.apache.mina.core.session.IoSession;

public class ReceiveTogetherMessage extends AbstractWork {

	public ReceiveTogetherMessage(IoSession session, BaseInPacket inPacket) {
		super(session, inPacket);
	}

	@Override
	public void run() {
		CountShow.addReceiveGroupMsgNum(1);
	}
}
