/*
 * Carries the public accounts returned for a public-account request as an IQ packet; the items
 * list stays null until set and is kept by reference.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.items.result;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.PubaccountItem;
import java.util.List;

public class PubaccountItemsResultPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private List<PubaccountItem> items;

	public PubaccountItemsResultPacket() {
	}

	public List<PubaccountItem> getItems() {
		return items;
	}

	public void setItems(List<PubaccountItem> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "PubaccountItemsResultPacket [items=" + items + ", " + super.toString() + "]";
	}
}
