/*
 * Carries a full list of MUCSyncItem entries for a chat-group sync. Unlike the incremental packet
 * it has no remove list, and its items list is null until setItems runs.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.sync;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.sync.MUCSyncItem;
import java.util.List;

public class MUCSyncPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private List<MUCSyncItem> items;

	public MUCSyncPacket() {
	}

	public List<MUCSyncItem> getItems() {
		return items;
	}

	public void setItems(List<MUCSyncItem> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "MUCSyncPacket [items=" + items + ", " + super.toString() + "]";
	}
}
