/*
 * Holds the AttachmentItem list found by a search. Unlike AttachmentResultPacket it carries no
 * code, owner or directory list, and attachs stays null until setAttachs is called.
 */
package com.galnovex.uap.sns.protocol.packet.attachment;

import com.galnovex.uap.sns.protocol.packet.attachment.entity.AttachmentItem;
import java.util.List;

public class AttachmentSearchResultPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private List<AttachmentItem> attachs;

	public AttachmentSearchResultPacket() {
	}

	public List<AttachmentItem> getAttachs() {
		return attachs;
	}

	public void setAttachs(List<AttachmentItem> attachs) {
		this.attachs = attachs;
	}

	@Override
	public String toString() {
		return "AttachmentSearchResultPacket [attachs=" + attachs + ", " + super.toString() + "]";
	}
}
