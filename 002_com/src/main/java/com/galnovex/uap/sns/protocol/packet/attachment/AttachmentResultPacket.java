/*
 * Answer to a directory listing: a status code that starts at 200, the owner and the directory id,
 * a timestamp, an admin value, and separate lists of attachments and subdirectories.
 */
package com.galnovex.uap.sns.protocol.packet.attachment;

import com.galnovex.uap.sns.protocol.packet.attachment.entity.AttachmentItem;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.DirectoryItem;
import java.util.List;

public class AttachmentResultPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private int code = 200;
	private String owner;
	private String dirId;
	/**
	 * Boxed, unlike the primitive ts in AttachmentRequestPacket, so it stays null when no
	 * timestamp is set.
	 */
	private Long ts;
	/**
	 * Integer rather than int, so an unset value stays null instead of reading as 0.
	 */
	private Integer admin;
	/**
	 * Both lists start null rather than empty, so readers must handle null before iterating.
	 */
	private List<AttachmentItem> attachs;
	private List<DirectoryItem> dirs;

	public AttachmentResultPacket() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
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

	public Long getTs() {
		return ts;
	}

	public void setTs(Long ts) {
		this.ts = ts;
	}

	public Integer getAdmin() {
		return admin;
	}

	public void setAdmin(Integer admin) {
		this.admin = admin;
	}

	public List<AttachmentItem> getAttachs() {
		return attachs;
	}

	public void setAttachs(List<AttachmentItem> attachs) {
		this.attachs = attachs;
	}

	public List<DirectoryItem> getDirs() {
		return dirs;
	}

	public void setDirs(List<DirectoryItem> dirs) {
		this.dirs = dirs;
	}

	@Override
	public String toString() {
		return "AttachmentResultPacket [code=" + code + ", owner=" + owner + ", dirId=" + dirId + ", ts=" + ts + ", admin=" + admin + ", attachs=" + attachs + ", dirs=" + dirs + ", " + super.toString() + "]";
	}
}
