/*
 * Holds one message of a big group's history as a serializable bean with no logic of its own:
 * packet id, sender, content type and content as strings, the dateline also as a string, and a
 * numeric version.
 */
package com.galnovex.sns.im.entity;

import java.io.Serializable;

/**
 * One message of a big group's history as the REST server lists it.
 */
public class YYHistroyItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String packetId;
	private String sender;
	private String contentType;
	private String content;
	/**
	 * The dateline is kept as a String and is never converted here, so any caller that needs a
	 * time must parse it.
	 */
	private String dateline;
	/**
	 * The version is the only numeric field of an item.
	 */
	private long version;

	public String getPacketId() {
		return packetId;
	}

	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}
}
