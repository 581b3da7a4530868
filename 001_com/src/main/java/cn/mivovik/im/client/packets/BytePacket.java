/*
 * One block as sent on the wire: header fields plus body. toIoBuffer writes it in little-endian
 * order and also counts packets per command, logging those counts at most once every 30 minutes.
 */
package cn.mivovik.im.client.packets;

import java.nio.ByteOrder;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

import org.apache.mina.core.buffer.IoBuffer;

public class BytePacket {

	private static Logger log = Logger.getLogger(BytePacket.class.getName());

	// 当前序号生成
	private static final AtomicInteger atomic = new AtomicInteger(0);

	/**
	 * Each instance takes the next value of a process-wide counter, so sequence numbers rise in
	 * order of creation.
	 */
	private int sequence = atomic.getAndIncrement();
	private int command;
	private int ack;
	private int sessionId;
	private int blockSize;
	private int block;
	private byte[] bodyData;

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public int getBlock() {
		return block;
	}

	public void setBlock(int block) {
		this.block = block;
	}

	public byte[] getBodyData() {
		if (bodyData == null)
			bodyData = new byte[0];
		return bodyData;
	}

	public void setBodyData(byte[] bodyData) {
		this.bodyData = bodyData;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getAck() {
		return ack;
	}

	public void setAck(int ack) {
		this.ack = ack;
	}

	public final IoBuffer toIoBuffer() {

		log();

		// Layout: start byte, command (2), sequence (4), ack (1), sessionId (2), blockSize (2),
		// block (2), body length (2), body, end byte. That is 17 bytes of framing around the body,
		// and each short cast keeps only the low 16 bits.
		IoBuffer buf = IoBuffer.allocate(32).setAutoExpand(true);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put((byte) 0); // 开头标志
		buf.putShort((short) command);
		buf.putInt(sequence);
		buf.put((byte) ack);
		buf.putShort((short) sessionId);
		buf.putShort((short) blockSize);
		buf.putShort((short) block);
		buf.putShort((short) getBodyData().length);
		buf.put(getBodyData());
		buf.put((byte) -1); // 结束标志
		buf.flip();
		return buf;
	}

	/**
	 * 30 minutes in milliseconds.
	 */
	private static final int logTime = 1000 * 60 * 30;

	private static volatile long lastLogTime = System.currentTimeMillis();

	private static final ConcurrentHashMap<Integer, AtomicLong> commandList = new ConcurrentHashMap<Integer, AtomicLong>();

	private void log() {
		AtomicLong al = commandList.get(command);
		if (al == null) {
			al = new AtomicLong();
			// putIfAbsent makes racing first calls share one counter, since the loser adopts the
			// stored instance.
			AtomicLong prev = commandList.putIfAbsent(command, al);
			if (prev != null)
				al = prev;
		}
		al.incrementAndGet();

		long current = System.currentTimeMillis();
		if (current - lastLogTime > logTime) {
			lastLogTime = current;

			StringBuffer sb = new StringBuffer("command log(");
			// The header shows how many BytePackets have been created, read from the sequence
			// counter.
			sb.append(atomic.get());
			sb.append("):\r\n");
			for (Integer cmd : commandList.keySet()) {
				sb.append("0x");
				// Same four-digit zero-padded hex format as BaseInPacket.commandToHex.
				String hex = "000" + Integer.toHexString(cmd.intValue()).toUpperCase();
				sb.append(hex.substring(hex.length() - 4, hex.length()));
				sb.append(" ");
				sb.append(commandList.get(cmd).get());
				sb.append("\r\n");
			}

			log.warning(sb.toString());
		}
	}

}
