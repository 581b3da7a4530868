/*
 * MINA filter that converts between raw IoBuffers and BytePacket frames. Incoming bytes are
 * appended to a per-session little-endian buffer, and every complete frame in it is parsed and
 * passed on, while a partial frame stays buffered for the next read. A frame is a version byte 0,
 * command u16, sequence int32, ack u8, sessionId u16, blockSize u16, block u16, body length u16,
 * the body and a 0xFF trailer. On writes, the packet is serialized and sent as an
 * EncodedWriteRequest, followed by a MessageWriteRequest wrapper so that messageSent reports the
 * caller's original request.
 */
package cn.mivovik.im.client.filter;

import cn.mivovik.im.client.packets.BytePacket;

import java.net.SocketAddress;
import java.nio.ByteOrder;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.DefaultWriteRequest;
import org.apache.mina.core.write.WriteRequest;
import org.apache.mina.core.write.WriteRequestWrapper;

public class BytePacketFilter extends IoFilterAdapter {
	private static Logger log = Logger.getLogger(BytePacketFilter.class.getName());
	private static final byte key = 69;
	private final AttributeKey CONTEXT = new AttributeKey(getClass(), "context");

	public void sessionClosed(IoFilter.NextFilter nextFilter, IoSession session) throws Exception {
		session.removeAttribute(this.CONTEXT);
		nextFilter.sessionClosed(session);
	}

	public void messageReceived(IoFilter.NextFilter nextFilter, IoSession session, Object message) throws Exception {
		if (!(message instanceof IoBuffer)) {
			nextFilter.messageReceived(session, message);
			return;
		}
		try {
			BytePacketFilter.Context context = getContext(session);
			// Locking the context keeps appends and parsing for one session from interleaving when
			// reads arrive concurrently.
			synchronized (context) {
				IoBuffer buffer = context.append((IoBuffer) message);
				BytePacket packet;
				while ((packet = getBytePacket(buffer)) != null) {
					packet.setBodyData(decrypt(packet.getBodyData()));
					nextFilter.messageReceived(session, packet);
				}
			}
		} catch (BytePacketFilter.ValidateException e) {
			if (log.isLoggable(Level.WARNING))
				log.warning(e.toString());
			session.close(true);
		} catch (Exception e) {
			if (log.isLoggable(Level.WARNING))
				log.warning(e.toString());
		}
	}

	public void messageSent(IoFilter.NextFilter nextFilter, IoSession session, WriteRequest writeRequest)
			throws Exception {
		// The serialized bytes complete silently; upper filters are told once, through the
		// wrapper, about the request they wrote.
		if ((writeRequest instanceof BytePacketFilter.EncodedWriteRequest)) {
			return;
		}
		if (!(writeRequest instanceof BytePacketFilter.MessageWriteRequest)) {
			nextFilter.messageSent(session, writeRequest);
			return;
		}
		BytePacketFilter.MessageWriteRequest wrappedRequest = (BytePacketFilter.MessageWriteRequest) writeRequest;
		nextFilter.messageSent(session, wrappedRequest.getParentRequest());
	}

	public void filterWrite(IoFilter.NextFilter nextFilter, IoSession session, WriteRequest writeRequest)
			throws Exception {
		Object message = writeRequest.getMessage();
		if (!(message instanceof BytePacket)) {
			nextFilter.filterWrite(session, writeRequest);
			return;
		}
		BytePacket packet = (BytePacket) message;
		// encrypt returns its input, so the body goes out unchanged.
		packet.setBodyData(encrypt(packet.getBodyData()));

		// The encoded bytes reuse the caller's future and destination; the wrapper queued right
		// after writes nothing and only carries the original request.
		nextFilter.filterWrite(session, new BytePacketFilter.EncodedWriteRequest(packet.toIoBuffer(),
				writeRequest.getFuture(), writeRequest.getDestination()));
		nextFilter.filterWrite(session, new BytePacketFilter.MessageWriteRequest(writeRequest));
	}

	private BytePacket getBytePacket(IoBuffer buffer) throws BytePacketFilter.ValidateException {
		// After an append the buffer is in write mode; flip exposes every stored byte from the
		// start. The early returns set position to limit so the next append continues after the
		// stored bytes.
		buffer.flip();
		// 17 bytes is the smallest frame: a 16-byte header, an empty body and the trailer.
		if (buffer.remaining() < 17) {
			buffer.position(buffer.limit());
			return null;
		}
		int ver = buffer.get() & 0xFF;
		if (ver != 0) {
			throw new ValidateException();
		}

		int command = buffer.getShort() & 65535;
		int sequence = buffer.getInt() & -1;
		int ack = buffer.get() & 0xFF;
		int sessionId = buffer.getShort() & 65535;
		int blockSize = buffer.getShort() & 65535;
		int block = buffer.getShort() & 65535;
		int bodyLen = buffer.getShort() & 65535;
		// Body plus trailer must be present; for example bodyLen 5 needs 6 bytes after the header,
		// otherwise the frame waits for more data.
		if (buffer.remaining() < bodyLen + 1) {
			buffer.position(buffer.limit());
			return null;
		}
		byte[] bodyData = new byte[bodyLen];
		buffer.get(bodyData);
		int tail = buffer.get() & 0xFF;
		if (tail != 255) {
			StringBuilder msg = new StringBuilder();
			msg.append("协议：0x");
			String cmd = "000" + Integer.toHexString(command).toUpperCase();
			msg.append(cmd.substring(cmd.length() - 4, cmd.length()));
			msg.append("数据包验证错误");
			throw new ValidateException(msg.toString());
		}
		BytePacket packet = new BytePacket();
		packet.setBodyData(bodyData);
		packet.setAck(ack);
		packet.setBlockSize(blockSize);
		packet.setBlock(block);
		packet.setCommand(command);
		packet.setSessionId(sessionId);
		packet.setSequence(sequence);

		// Compact discards the consumed frame and moves leftover bytes to the front, back in write
		// mode for the next flip.
		buffer.compact();
		return packet;
	}

	public BytePacketFilter.Context getContext(IoSession session) {
		BytePacketFilter.Context cache = (BytePacketFilter.Context) session.getAttribute(this.CONTEXT);
		if (cache == null) {
			cache = new BytePacketFilter.Context();
			session.setAttribute(this.CONTEXT, cache);
		}
		return cache;
	}

	private static byte[] encrypt(byte[] data) {
		return data;
	}

	private static byte[] decrypt(byte[] data) {
		return data;
	}

	private static class Context {
		private final IoBuffer buf;

		private Context() {
			// Starts at 80 bytes and grows as needed; little-endian means command bytes 02 01 read
			// as 0x0102, which is 258.
			this.buf = IoBuffer.allocate(80).setAutoExpand(true);
			this.buf.order(ByteOrder.LITTLE_ENDIAN);
		}

		public synchronized IoBuffer append(IoBuffer in) {
			return this.buf.put(in);
		}
	}

	private static class MessageWriteRequest extends WriteRequestWrapper {
		/**
		 * An empty message, so the wrapper adds no bytes to the stream.
		 */
		private static final IoBuffer EMPTY_BUFFER = IoBuffer.wrap(new byte[0]);

		public Object getMessage() {
			return EMPTY_BUFFER;
		}

		private MessageWriteRequest(WriteRequest writeRequest) {
			super(writeRequest);
		}
	}

	/**
	 * Marker type that lets messageSent recognise the serialized bytes and suppress them.
	 */
	private static class EncodedWriteRequest extends DefaultWriteRequest {
		private EncodedWriteRequest(Object encodedMessage, WriteFuture future, SocketAddress destination) {
			super(encodedMessage, future, destination);
		}
	}

	private final class ValidateException extends Exception {
		private static final long serialVersionUID = -1521340607766521799L;

		public ValidateException() {
		}

		public ValidateException(String msg) {
			super(msg);
		}
	}
}
