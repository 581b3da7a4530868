/*
 * Gathers added RosterSyncItem entries and removed JIDs for a roster sync. Both lists start as
 * empty ArrayLists, so callers can append with addItem and addRemove without setting them first.
 * Duplicates are kept, because plain lists are used.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.sync;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.sync.RosterSyncItem;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells the server which roster entries the client added and removed locally.
 */
public class RosterIncrementalSyncPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private List<RosterSyncItem> items = new ArrayList<RosterSyncItem>();
	private List<String> removes = new ArrayList<String>();

	public RosterIncrementalSyncPacket() {
	}

	public List<RosterSyncItem> getItems() {
		return items;
	}

	public void setItems(List<RosterSyncItem> items) {
		this.items = items;
	}

	public List<String> getRemoves() {
		return removes;
	}

	public void setRemoves(List<String> removes) {
		this.removes = removes;
	}

	public void addItem(RosterSyncItem item) {
		items.add(item);
	}

	/**
	 * Adds the JID string exactly as given; nothing here checks its form or whether it is already
	 * in the list.
	 */
	public void addRemove(String jid) {
		removes.add(jid);
	}

	@Override
	public String toString() {
		return "RosterIncrementalSyncPacket [items=" + items + ", removes=" + removes + ", " + super.toString() + "]";
	}
}
