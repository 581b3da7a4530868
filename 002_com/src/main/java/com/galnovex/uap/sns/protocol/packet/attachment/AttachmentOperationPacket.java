/*
 * Adds an attachment id and a size to the shared operation fields. size is a long that reads 0
 * when unset, and toString prints these two values before OperationPacket's text.
 */
package com.galnovex.uap.sns.protocol.packet.attachment;

public class AttachmentOperationPacket extends OperationPacket {
	private static final long serialVersionUID = 1L;

	private String attachId;
	private long size;

	public AttachmentOperationPacket() {
	}

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return "AttachmentOperationPacket [attachId=" + attachId + ", size=" + size + ", " + super.toString() + "]";
	}
}
