/*
 * Describes one chat-group member by JID, name, photo and affiliation; the affiliation defaults to
 * member when the no-argument constructor is used.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity;

import java.io.Serializable;

public class MucMemberItem {
	private static final long serialVersionUID = 1L;

	private String jid;
	private String name;
	private String photo;
	private Affiliation affiliation = Affiliation.member;

	public MucMemberItem() {
	}

	/**
	 * Sets affiliation to whatever value is passed, null included, which replaces the member
	 * default.
	 */
	public MucMemberItem(String jid, String name, Affiliation affiliation) {
		this.jid = jid;
		this.name = name;
		this.affiliation = affiliation;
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

	public Affiliation getAffiliation() {
		return affiliation;
	}

	public void setAffiliation(Affiliation affiliation) {
		this.affiliation = affiliation;
	}

	/**
	 * Each affiliation carries a numeric value that does not follow the declaration order: owner
	 * is 1, admin 2 and member 0, and getValue returns it.
	 */
	public static enum Affiliation {
		owner(1), admin(2), member(0);
		private final int value;
		private Affiliation(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	@Override
	public String toString() {
		return "MucMemberItem [jid=" + jid + ", name=" + name + ", photo=" + photo + ", affiliation=" + affiliation + "]";
	}
}
