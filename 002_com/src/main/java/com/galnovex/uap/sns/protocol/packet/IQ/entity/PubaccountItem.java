/*
 * Describes one public account by JID, name, photo and an integer type, as a plain bean filled
 * through its setters.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity;

import java.io.Serializable;

public class PubaccountItem {
	private static final long serialVersionUID = 1L;

	private String jid;
	private String name;
	private String photo;
	/**
	 * The type is a raw int with no mapping in this class, and it is 0 until set.
	 */
	private int type;

	public PubaccountItem() {
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "PubaccountItem [jid=" + jid + ", name=" + name + ", photo=" + photo + ", type=" + type + "]";
	}
}
