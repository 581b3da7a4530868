/*
 * Describes one roster entry by JID, name and photo, the groups it belongs to, a subscription
 * string, and two integer fields named ask and recv.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity;

import java.io.Serializable;
import java.util.List;

public class RosterItem {
	private static final long serialVersionUID = 1L;

	private String jid;
	private String name;
	private String photo;
	/**
	 * Null until set; the setter keeps the caller's list by reference.
	 */
	private List<String> groups;
	/**
	 * Kept as a plain string rather than as the nested enum, so any value is stored as given; the
	 * enum lists the names none, to, from, both and remove.
	 */
	private String subscription;
	/**
	 * ask and recv are both 0 until set.
	 */
	private int ask;
	private int recv;

	public RosterItem() {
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

	public List<String> getGroups() {
		return groups;
	}

	public void setGroups(List<String> groups) {
		this.groups = groups;
	}

	public String getSubscription() {
		return subscription;
	}

	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}

	public int getAsk() {
		return ask;
	}

	public void setAsk(int ask) {
		this.ask = ask;
	}

	public int getRecv() {
		return recv;
	}

	public void setRecv(int recv) {
		this.recv = recv;
	}

	public static enum Subscription {
		none, to, from, both, remove
	}
	@Override
	public String toString() {
		return "RosterItem [jid=" + jid + ", name=" + name + ", photo=" + photo + ", groups=" + groups + ", subscription=" + subscription + ", ask=" + ask + ", recv=" + recv + "]";
	}
}
