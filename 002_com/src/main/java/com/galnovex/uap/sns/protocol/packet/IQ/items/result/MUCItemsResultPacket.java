/*
 * Carries the list of chat groups returned for a group-list request, as an IQ packet whose items
 * list stays null until set.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.items.result;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.MUCItem;
import java.util.List;

public class MUCItemsResultPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private List<MUCItem> items;

	public MUCItemsResultPacket() {
	}

	public List<MUCItem> getItems() {
		return items;
	}

	public void setItems(List<MUCItem> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		// The base packet's text follows the items.
		return "MUCItemsResultPacket [items=" + items + ", " + super.toString() + "]";
	}
}
