/*
 * Wraps a single favourite-contact item in an IQ packet.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.favoritedroster;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;

/**
 * Adds or removes one favourite contact.
 */
public class FavoritedRosterPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the one contact to change; whether it is added or removed is read from the item's
	 * subscription value.
	 */
	private FavoritedRosterItem favoritedRosterItem;

	public FavoritedRosterPacket() {
	}

	public FavoritedRosterItem getFavoritedRosterItem() {
		return favoritedRosterItem;
	}

	public void setFavoritedRosterItem(FavoritedRosterItem favoritedRosterItem) {
		this.favoritedRosterItem = favoritedRosterItem;
	}

	@Override
	public String toString() {
		// The base packet's text is appended after the item's own.
		return "FavoritedRosterPacket [favoritedRosterItem=" + favoritedRosterItem + ", " + super.toString() + "]";
	}
}
