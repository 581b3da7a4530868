/*
 * Serializable record for one directory: its id, its name, its creation time as a long, and the id
 * of its parent directory.
 */
package com.galnovex.uap.sns.protocol.packet.attachment.entity;

import java.io.Serializable;

public class DirectoryItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String dirId;
	private String name;
	private long createDate;
	/**
	 * Holds a directory id string rather than a DirectoryItem reference, and nothing here checks
	 * that it names an existing directory.
	 */
	private String parentId;

	public DirectoryItem() {
	}

	public String getDirId() {
		return dirId;
	}

	public void setDirId(String dirId) {
		this.dirId = dirId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public String toString() {
		return "DirectoryItem [dirId=" + dirId + ", name=" + name + ", createDate=" + createDate + ", parentId=" + parentId + "]";
	}
}
