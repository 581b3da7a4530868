/*
 * Describes one favourite contact by JID and name, with a subscription value that tells whether
 * the contact is being marked as a favourite or removed.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity;

import java.io.Serializable;

public class FavoritedRosterItem {
	private static final long serialVersionUID = 1L;

	private String jid;
	private String name;
	private Subscription subscription;

	public FavoritedRosterItem() {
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

	public Subscription getSubscription() {
		return subscription;
	}

	public void setSubscription(Subscription subscription) {
		this.subscription = subscription;
	}

	/**
	 * These are the two values the subscription field can take; the field stays null until it is
	 * set.
	 */
	public static enum Subscription {
		favorite, remove
	}
	@Override
	public String toString() {
		return "FavoritedRosterItem [jid=" + jid + ", name=" + name + ", subscription=" + subscription + "]";
	}
}
