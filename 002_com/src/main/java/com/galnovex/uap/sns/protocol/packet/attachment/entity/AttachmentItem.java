/*
 * Serializable record describing one stored file: its id, name, size, creator, creation date,
 * download count and the directory that holds it. It defines no equals or hashCode, so two items
 * with the same attachId are still distinct keys in sets and maps.
 */
package com.galnovex.uap.sns.protocol.packet.attachment.entity;

import java.io.Serializable;

public class AttachmentItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String attachId;
	private String name;
	private long size;
	private String creator;
	/**
	 * A java.util.Date, while DirectoryItem keeps its creation time as a long. The getter and
	 * setter pass the same mutable Date reference in and out.
	 */
	private java.util.Date creationDate;
	/**
	 * An int counter that reads 0 until it is set.
	 */
	private int downloadCounts;
	private String dirId;

	public AttachmentItem() {
	}

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public java.util.Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(java.util.Date creationDate) {
		this.creationDate = creationDate;
	}

	public int getDownloadCounts() {
		return downloadCounts;
	}

	public void setDownloadCounts(int downloadCounts) {
		this.downloadCounts = downloadCounts;
	}

	public String getDirId() {
		return dirId;
	}

	public void setDirId(String dirId) {
		this.dirId = dirId;
	}

	@Override
	public String toString() {
		return "AttachmentItem [attachId=" + attachId + ", name=" + name + ", size=" + size + ", creator=" + creator + ", creationDate=" + creationDate + ", downloadCounts=" + downloadCounts + ", dirId=" + dirId + "]";
	}
}
