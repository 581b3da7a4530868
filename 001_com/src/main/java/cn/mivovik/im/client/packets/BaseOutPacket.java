/*
 * Describes one outgoing message for the combination filter: command, ack flag, body, sessionId,
 * and whether to split the body at 1000 or 2000 bytes.
 */
package cn.mivovik.im.client.packets;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseOutPacket {

	private static final AtomicInteger atomic = new AtomicInteger(0);

	private int command;
	private boolean ack; // 是否需要ACK
	/**
	 * Each instance takes the next value of a process-wide counter as its default sessionId, so
	 * separate messages get distinct reassembly keys unless set otherwise.
	 */
	private int sessionId = atomic.getAndIncrement();
	private byte[] bodyData;
	private boolean split = true; // 是否按1000字节拆包，否则按2000字节

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public boolean isAck() {
		return ack;
	}

	public void setAck(boolean ack) {
		this.ack = ack;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public byte[] getBodyData() {
		// A null body is replaced and stored as an empty array, so callers never receive null.
		if (bodyData == null)
			bodyData = new byte[0];
		return bodyData;
	}

	public void setBodyData(byte[] bodyData) {
		this.bodyData = bodyData;
	}

	public boolean isSplit() {
		return split;
	}

	public void setSplit(boolean split) {
		this.split = split;
	}

}
