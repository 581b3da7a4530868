/*
 * Holds a complete roster listing as RosterSyncItem entries. items stays null until setItems is
 * called, and toString prints the list ahead of the superclass fields.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.sync;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.sync.RosterSyncItem;
import java.util.List;

public class RosterSyncPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private List<RosterSyncItem> items;

	public RosterSyncPacket() {
	}

	public List<RosterSyncItem> getItems() {
		return items;
	}

	public void setItems(List<RosterSyncItem> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "RosterSyncPacket [items=" + items + ", " + super.toString() + "]";
	}
}
