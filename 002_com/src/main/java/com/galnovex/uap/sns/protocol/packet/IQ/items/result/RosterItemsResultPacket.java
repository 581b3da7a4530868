/*
 * Carries the answer to a roster request in two separate lists, one of ordinary roster entries and
 * one of favourite contacts. Either list stays null until its setter runs.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.items.result;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;
import java.util.List;

public class RosterItemsResultPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private List<RosterItem> items;
	/**
	 * Favourites are kept apart from items, so a caller that reads both must check each list for
	 * null.
	 */
	private List<FavoritedRosterItem> favoritedItems;

	public RosterItemsResultPacket() {
	}

	public List<RosterItem> getItems() {
		return items;
	}

	public void setItems(List<RosterItem> items) {
		this.items = items;
	}

	public List<FavoritedRosterItem> getFavoritedItems() {
		return favoritedItems;
	}

	public void setFavoritedItems(List<FavoritedRosterItem> favoritedItems) {
		this.favoritedItems = favoritedItems;
	}

	@Override
	public String toString() {
		return "RosterItemsResultPacket [items=" + items + ", favoritedItems=" + favoritedItems + ", " + super.toString() + "]";
	}
}
