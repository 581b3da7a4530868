/*
 * Base for the client's work tasks. Each subclass is a Runnable bound to one MINA session and, for
 * replies, to the incoming packet. The helpers convert text with the session's charset and build
 * little-endian buffers for packet bodies.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.common.Constant;
import cn.mivovik.im.client.packets.BaseInPacket;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public abstract class AbstractWork implements Runnable {

	protected IoSession session;

	protected BaseInPacket inPacket;

	public AbstractWork(IoSession session, BaseInPacket inPacket) {
		this.session = session;
		this.inPacket = inPacket;
	}

	/**
	 * Uses the Charset stored under Session.CharSet, or the default constant when the session has
	 * none. nativeString makes the same choice, so encoding and decoding match.
	 */
	protected static byte[] nativeBytes(IoSession session, String str) {
		return str.getBytes((Charset) session.getAttribute("Session.CharSet",
				Constant.SESSIONKEY_DefaultCharSet));
	}

	protected static String nativeString(IoSession session, byte[] buf) {
		return new String(buf, (Charset) session.getAttribute("Session.CharSet",
				Constant.SESSIONKEY_DefaultCharSet));
	}
	
	protected static IoBuffer makeIoBuffer(byte[] data) {
		IoBuffer buf = IoBuffer.wrap(data);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		return buf;
	}
	
	protected static IoBuffer getTempBuffer() {
		// Starts at 32 bytes and grows as needed, so a body of any length fits.
		IoBuffer buffer = IoBuffer.allocate(32).setAutoExpand(true);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		return buffer;
	}
}
