/*
 * A MINA filter that splits each outgoing BaseOutPacket body into numbered BytePacket blocks and
 * joins incoming BytePacket blocks back into one BaseInPacket. On write, each block goes
 * downstream wrapped in an EncodedWriteRequest. A MessageWriteRequest holding the caller's
 * original request follows the blocks. messageSent drops the per-block notifications and unwraps
 * that marker, so the layers above see one completion per message. On receive, partial blocks wait
 * in a map keyed by command and then sessionId. The map is stored as a session attribute and
 * removed when the session closes.
 */
package cn.mivovik.im.client.filter;

import cn.mivovik.im.client.packets.BaseInPacket;
import cn.mivovik.im.client.packets.BaseOutPacket;
import cn.mivovik.im.client.packets.BytePacket;

import java.net.SocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.DefaultWriteRequest;
import org.apache.mina.core.write.WriteRequest;
import org.apache.mina.core.write.WriteRequestWrapper;

public class CombinationPacketFilter extends IoFilterAdapter {

	private static Logger log = Logger.getLogger(CombinationPacketFilter.class.getName());

	/**
	 * The key is an instance field, so two instances of this filter keep separate reassembly maps
	 * on the same session.
	 */
	private final AttributeKey CONTEXT = new AttributeKey(getClass(), "context");

	// 拆包大小
	private final int maxBodyDataSize = 1000;
	/**
	 * Chunk size used when the packet's split flag is false; maxBodyDataSize (1000) is used when
	 * it is true.
	 */
	private final int defaultBodyDataSize = 2000;
	// 分块数为blocks的倍数时，每块发送后休眠sleeps毫秒
	private final int blocks = 5;
	private final int sleeps = 1;

	@Override
	public void sessionClosed(NextFilter nextFilter, IoSession session) throws Exception {
		// Dropping the context discards any half-assembled messages for this session.
		session.removeAttribute(CONTEXT);
		nextFilter.sessionClosed(session);
	}

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		if (!(message instanceof BytePacket)) {
			nextFilter.messageReceived(session, message);
			return;
		}

		ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Cache>> context = getContext(session);

		BytePacket inPacket = (BytePacket) message;
		int inBlockSize = inPacket.getBlockSize();
		// blockSize is written as a 16-bit field by toIoBuffer. A value of 0 would create an empty
		// Cache that counts as full at once, and a negative value cannot size the block array.
		if (inBlockSize <= 0 || inBlockSize > 0xFFFF) {
			log.warning("discard packet with invalid blockSize: " + inBlockSize);
			return;
		}
		ConcurrentHashMap<Integer, Cache> caches = context.get(inPacket.getCommand());
		if (caches == null) {
			caches = new ConcurrentHashMap<>();
			context.put(inPacket.getCommand(), caches);
		}
		Cache cache = caches.get(inPacket.getSessionId());
		// A block whose blockSize differs from the cached one starts a fresh Cache for that
		// command and sessionId, and the blocks collected before are discarded.
		if (cache == null || cache.getBlockSize() != inPacket.getBlockSize()) {
			cache = new Cache(inPacket.getBlockSize());
			caches.put(inPacket.getSessionId(), cache);
		}

		// addBlock ignores out-of-range indices, and a repeated index overwrites the earlier
		// block.
		cache.addBlock(inPacket.getBlock(), inPacket.getBodyData());
		if (cache.isFill()) {
			// The entry is removed before delivery, so a later message with the same key starts
			// empty; lastSequence is the sequence of whichever block completed the set.
			caches.remove(inPacket.getSessionId());
			BaseInPacket basePacket = new BaseInPacket();
			basePacket.setCommand(inPacket.getCommand());
			basePacket.setLastSequence(inPacket.getSequence());
			basePacket.setSessionId(inPacket.getSessionId());
			basePacket.setBodyData(cache.getAllBlocks());
			nextFilter.messageReceived(session, basePacket);
		}

		// 超时数据删除
		for (int sessionID : caches.keySet()) {
			// The sweep runs on every received block but covers only this command's map; an entry
			// with no new block for over 30000 ms is removed and its blocks are lost.
			Cache c = caches.get(sessionID);
			if (c != null && (System.currentTimeMillis() - c.getLastTime()) > 30000) {
				caches.remove(sessionID);
			}
		}
	}

	@Override
	public void messageSent(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		// The per-block requests are swallowed here, so the layers above get no notice for each
		// block.
		if (writeRequest instanceof EncodedWriteRequest) {
			return;
		}
		if (!(writeRequest instanceof MessageWriteRequest)) {
			nextFilter.messageSent(session, writeRequest);
		} else {
			// The marker written after the blocks holds the caller's request; unwrapping it
			// reports the original BaseOutPacket as sent once.
			MessageWriteRequest wrappedRequest = (MessageWriteRequest) writeRequest;
			nextFilter.messageSent(session, wrappedRequest.getParentRequest());
		}
	}

	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		Object message = writeRequest.getMessage();
		if (!(message instanceof BaseOutPacket)) {
			nextFilter.filterWrite(session, writeRequest);
			return;
		}

		BaseOutPacket basePacket = (BaseOutPacket) message;
		byte[] bodyData = basePacket.getBodyData();

		// Ceiling division: a 2500-byte body gives 2 + 1 = 3 blocks of 1000, 1000 and 500 bytes,
		// while an empty body gives 0, which is raised to 1.
		int blockSize = bodyData.length / maxBodyDataSize + (bodyData.length % maxBodyDataSize == 0 ? 0 : 1);
		if (blockSize == 0 || basePacket.isSplit() == false) {
			blockSize = 1;
		}
		if (basePacket.isSplit() == false) {
			// The unsplit path recomputes with 2000-byte chunks: 2500 bytes gives 2 blocks (2000
			// and 500), and an empty body gives 1.
			blockSize = Math.max(1, bodyData.length / defaultBodyDataSize + (bodyData.length % defaultBodyDataSize == 0 ? 0 : 1));
		}

		if (blockSize > 1) {
			log.info("=========================>需要拆包：" + blockSize + ", bodyData:" + bodyData.length);
		}

		// The ack flag goes on the wire as 0xff when set and 0 otherwise.
		int ack = basePacket.isAck() ? 0xff : 0;
		int command = basePacket.getCommand();
		int sessionId = basePacket.getSessionId();

		for (int block = 0; block < blockSize; block++) {
			BytePacket bytePacket = new BytePacket();
			bytePacket.setBlockSize(blockSize);
			bytePacket.setAck(ack);
			bytePacket.setBlock(block);
			bytePacket.setCommand(command);
			bytePacket.setSessionId(sessionId);
			if (blockSize == 1) {
				// A single block reuses the caller's body array without copying.
				bytePacket.setBodyData(bodyData);
			} else if (basePacket.isSplit()) {
				// Every block but the last takes a full 1000 bytes, and the last takes the rest:
				// for 2500 bytes, block 2 gets 2500 - 2000 = 500.
				int length = block == blockSize - 1 ? bodyData.length - block * maxBodyDataSize : maxBodyDataSize;
				byte[] newBlock = new byte[length];
				System.arraycopy(bodyData, block * maxBodyDataSize, newBlock, 0, length);

				bytePacket.setBodyData(newBlock);
			} else if (basePacket.isSplit() == false) {
				int length = block == blockSize - 1 ? bodyData.length - block * defaultBodyDataSize : defaultBodyDataSize;
				byte[] newBlock = new byte[length];
				System.arraycopy(bodyData, block * defaultBodyDataSize, newBlock, 0, length);

				bytePacket.setBodyData(newBlock);
			}
			// Every block carries the caller's future and destination.
			nextFilter.filterWrite(session,
					new EncodedWriteRequest(bytePacket, writeRequest.getFuture(), writeRequest.getDestination()));

			if (blockSize > 1) {
				log.info("===================>发送包：block=" + block + ", length=" + bytePacket.getBodyData().length);
			}

			// The test uses the total block count, not the index: with 10 blocks, every block is
			// followed by a 1 ms sleep on the writing thread, and with 7 blocks none is.
			if (blockSize > 1 && blockSize % blocks == 0) {
				TimeUnit.MILLISECONDS.sleep(sleeps);
			}
		}
		// Written after all blocks so that its sent event marks the whole message as done; its
		// message is an empty buffer rather than the BaseOutPacket.
		nextFilter.filterWrite(session, new MessageWriteRequest(writeRequest));
	}

	/**
	 * Creates the map and stores it in the session on first use.
	 */
	public ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Cache>> getContext(IoSession session) {
		ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Cache>> cache = (ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Cache>>) session
				.getAttribute(CONTEXT);
		if (cache == null) {
			cache = new ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Cache>>();
			session.setAttribute(CONTEXT, cache);
		}
		return cache;
	}

	/**
	 * Marks per-block writes so messageSent can recognise and drop them.
	 */
	private static class EncodedWriteRequest extends DefaultWriteRequest {

		private EncodedWriteRequest(Object encodedMessage, WriteFuture future, SocketAddress destination) {
			super(encodedMessage, future, destination);
		}
	}

	/**
	 * Wraps the caller's request so messageSent can hand the parent back upstream.
	 */
	private static class MessageWriteRequest extends WriteRequestWrapper {

		private static final IoBuffer EMPTY_BUFFER = IoBuffer.wrap(new byte[0]);

		@Override
		public Object getMessage() {
			return EMPTY_BUFFER;
		}

		private MessageWriteRequest(WriteRequest writeRequest) {
			super(writeRequest);
		}

	}

	private static class Cache {

		/**
		 * This buffer is shared by every Cache instance, hence the lock in getAllBlocks;
		 * auto-expand lets it grow past 1024 bytes for larger messages.
		 */
		private static final IoBuffer lockBuffer = IoBuffer.allocate(1024).setAutoExpand(true);

		/**
		 * Stays 0 until the first addBlock; messageReceived always adds a block right after
		 * creating a Cache.
		 */
		private long lastTime;
		private int blockSize;
		private byte[][] blocks;

		public Cache(int blockSize) {
			this.blockSize = blockSize;
			this.blocks = new byte[blockSize][];
		}

		public int getBlockSize() {
			return blockSize;
		}

		public long getLastTime() {
			return lastTime;
		}

		public void addBlock(int index, byte[] block) {
			if (index >= this.blockSize || index < 0) {
				return;
			}
			this.blocks[index] = block;
			this.lastTime = System.currentTimeMillis();
		}

		public boolean isFill() {
			for (byte[] b : this.blocks) {
				if (b == null) {
					return false;
				}
			}
			return true;
		}

		public byte[] getAllBlocks() {
			// messageReceived calls this only after isFill returns true, so every slot is
			// non-null, and the blocks are joined in index order.
			synchronized (lockBuffer) {
				lockBuffer.clear();
				for (byte[] b : this.blocks) {
					lockBuffer.put(b);
				}
				// flip sets the limit to the bytes written, so dst is exactly the combined body
				// length.
				lockBuffer.flip();
				byte[] dst = new byte[lockBuffer.limit()];
				lockBuffer.get(dst);
				return dst;
			}
		}
	}
}
