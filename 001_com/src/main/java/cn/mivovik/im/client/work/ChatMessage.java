/*
 * Sends one chat message from a ChatMessageProtocal as an acknowledged 0x0301 packet and counts it
 * as sent. The little-endian body is the recipient UUID as two longs, send mode, font style, font
 * colour, font size, a length-prefixed font family, then the message text.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.CountShow;
import cn.mivovik.im.client.bean.ChatMessageProtocal;
import cn.mivovik.im.client.packets.BaseOutPacket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class ChatMessage extends AbstractWork {
	
	private ChatMessageProtocal protocal;

	public ChatMessage(IoSession session, ChatMessageProtocal protocal) {
		super(session, null);
		this.protocal = protocal;
	}

	@Override
	public void run() {
		try {
			if (protocal != null) {
				BaseOutPacket packet = new BaseOutPacket();
				packet.setCommand(0x0301);
				packet.setAck(true);
				IoBuffer bodyDataBuffer = getTempBuffer();
				bodyDataBuffer.putLong(protocal.getTo().getMostSignificantBits());
				bodyDataBuffer.putLong(protocal.getTo().getLeastSignificantBits());
				bodyDataBuffer.put(protocal.getSendMode());
				// Style and size are each cut to one byte.
				bodyDataBuffer.put((byte)protocal.getFontstyle());
				bodyDataBuffer.putInt(protocal.getFontcolor());
				bodyDataBuffer.put((byte)protocal.getFontsize());
				String fontFamily = protocal.getFontfamily();
				fontFamily = fontFamily == null ? "" : fontFamily;
				byte[] fontFamilyBuffer = nativeBytes(session, fontFamily);
				// The length takes one byte, so a value above 255 keeps only its low 8 bits; 300
				// is written as 44.
				bodyDataBuffer.put((byte)fontFamilyBuffer.length);
				bodyDataBuffer.put(fontFamilyBuffer);
				String message = protocal.getBody();
				message = message == null ? "" : message;
				byte[] messageBuffer = nativeBytes(session, message);
				// The text has no length prefix and runs to the end of the body.
				bodyDataBuffer.put(messageBuffer);
				// flip sets the limit to the bytes written, so body receives exactly those bytes.
				bodyDataBuffer.flip();
				byte[] body = new byte[bodyDataBuffer.limit()];
				bodyDataBuffer.get(body);
				bodyDataBuffer.free();
				packet.setBodyData(body);
				session.write(packet);
				CountShow.addSendMsgNum(1);
			}
			// Cleared after the first run, so running the task again sends nothing.
			protocal = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
