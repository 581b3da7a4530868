/*
 * Request bean for a paged listing. start and size are ints, owner and dirId are strings, and ts
 * is a long. All three numeric fields default to 0.
 */
package com.galnovex.uap.sns.protocol.packet.attachment;

/**
 * Lists one cloud-disk directory changed since ts.
 */
public class AttachmentRequestPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private int start;
	private int size;
	private String owner;
	private String dirId;
	private long ts;

	public AttachmentRequestPacket() {
	}

	/**
	 * Sets only the page window and the owner; dirId stays null and ts stays 0 unless their
	 * setters are called afterwards.
	 */
	public AttachmentRequestPacket(int start, int size, String owner) {
		this.start = start;
		this.size = size;
		this.owner = owner;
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

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getDirId() {
		return dirId;
	}

	public void setDirId(String dirId) {
		this.dirId = dirId;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	@Override
	public String toString() {
		return "AttachmentRequestPacket [start=" + start + ", size=" + size + ", owner=" + owner + ", dirId=" + dirId + ", ts=" + ts + ", " + super.toString() + "]";
	}
}
