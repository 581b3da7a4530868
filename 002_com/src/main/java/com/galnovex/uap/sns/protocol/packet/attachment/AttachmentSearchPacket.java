/*
 * Search request holding a keyword and an owner, both plain strings that are null until set.
 * toString prints keyword and owner before the superclass text.
 */
package com.galnovex.uap.sns.protocol.packet.attachment;

public class AttachmentSearchPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private String keyword;
	private String owner;

	public AttachmentSearchPacket() {
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	@Override
	public String toString() {
		return "AttachmentSearchPacket [keyword=" + keyword + ", owner=" + owner + ", " + super.toString() + "]";
	}
}
