/*
 * Holds the PubaccountItem list returned for a public-account search. setItems stores the caller's
 * list reference as it is, so later changes the caller makes to that list show up here, and before
 * that call the list is null.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.search.result;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.PubaccountItem;
import java.util.List;

public class PubaccountSearchResultPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private List<PubaccountItem> items;

	public PubaccountSearchResultPacket() {
	}

	public List<PubaccountItem> getItems() {
		return items;
	}

	public void setItems(List<PubaccountItem> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "PubaccountSearchResultPacket [items=" + items + ", " + super.toString() + "]";
	}
}
