/*
 * Parses a news push and adds its counts to the statistics. The body holds a short count of image
 * items, each a short-prefixed image URL and a short-prefixed link, then a short count of text
 * items. The decoded strings are discarded.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.CountShow;
import cn.mivovik.im.client.packets.BaseInPacket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class ReceiveNews extends AbstractWork {

	public ReceiveNews(IoSession session, BaseInPacket inPacket) {
		super(session, inPacket);
	}

	@Override
	public void run() {
		IoBuffer buffer = makeIoBuffer(inPacket.getBodyData());
		short imageNewsCount = buffer.getShort();
		for (int i = 0; i < imageNewsCount; i++) {
			short imageURLSize = buffer.getShort();
			byte[] imageURLBuffer = new byte[imageURLSize];
			buffer.get(imageURLBuffer);
			nativeString(session, imageURLBuffer);
			short urlSize = buffer.getShort();
			byte[] urlBuffer = new byte[urlSize];
			buffer.get(urlBuffer);
			nativeString(session, urlBuffer);
		}
		// Only this count is read; nothing after it is parsed.
		short newsCount = buffer.getShort();
		CountShow.addReceiveNewImgNum(imageNewsCount);
		CountShow.addReceiveNewMsgNum(newsCount);
	}
}
