/*
 * Asks for the files of a chat group page by page, using a start value and a size value, both 0
 * until set.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.muc;

/**
 * Asks for the files shared in a chat group.
 */
public class MUCFilesRequestPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * Both values are sent as given; nothing in this class checks that they are non-negative.
	 */
	private int start;
	private int size;

	public MUCFilesRequestPacket() {
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return "MUCFilesRequestPacket [start=" + start + ", size=" + size + ", " + super.toString() + "]";
	}
}
