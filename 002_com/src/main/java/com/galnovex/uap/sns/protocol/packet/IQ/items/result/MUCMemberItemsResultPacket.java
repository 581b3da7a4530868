/*
 * Carries the members of one chat group returned for a member-list request; the list is stored and
 * returned by reference and stays null until set.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.items.result;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import java.util.List;

public class MUCMemberItemsResultPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private List<MucMemberItem> items;

	public MUCMemberItemsResultPacket() {
	}

	public List<MucMemberItem> getItems() {
		return items;
	}

	public void setItems(List<MucMemberItem> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "MUCMemberItemsResultPacket [items=" + items + ", " + super.toString() + "]";
	}
}
