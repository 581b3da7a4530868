/*
 * Answer to a cloud-disk operation: a status code that starts at 200, a timestamp ts that defaults
 * to 0, and an attachment item and a directory item, each null until set.
 */
package com.galnovex.uap.sns.protocol.packet.attachment;

import com.galnovex.uap.sns.protocol.packet.attachment.entity.AttachmentItem;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.DirectoryItem;

public class OperationResultPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 200 unless the sender calls setCode, so a packet built without that call reports 200.
	 */
	private int code = 200;
	/**
	 * A primitive long, so an unset timestamp reads as 0 rather than null, unlike
	 * AttachmentResultPacket.
	 */
	private long ts;
	private AttachmentItem attach;
	private DirectoryItem directory;

	public OperationResultPacket() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public AttachmentItem getAttach() {
		return attach;
	}

	public void setAttach(AttachmentItem attach) {
		this.attach = attach;
	}

	public DirectoryItem getDirectory() {
		return directory;
	}

	public void setDirectory(DirectoryItem directory) {
		this.directory = directory;
	}

	@Override
	public String toString() {
		return "OperationResultPacket [code=" + code + ", ts=" + ts + ", attach=" + attach + ", directory=" + directory + ", " + super.toString() + "]";
	}
}
