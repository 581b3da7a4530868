/*
 * Collects two change lists for a chat-group sync: MUCSyncItem entries, and ids to drop. Both
 * lists begin as empty ArrayLists, so addItem and addRemove work at once, while setItems and
 * setRemoves replace the list objects themselves.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.sync;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.sync.MUCSyncItem;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells the server which chat groups the client added and removed locally.
 */
public class MUCIncrementalSyncPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private List<MUCSyncItem> items = new ArrayList<MUCSyncItem>();
	private List<String> removes = new ArrayList<String>();

	public MUCIncrementalSyncPacket() {
	}

	public List<MUCSyncItem> getItems() {
		return items;
	}

	public void setItems(List<MUCSyncItem> items) {
		this.items = items;
	}

	public List<String> getRemoves() {
		return removes;
	}

	public void setRemoves(List<String> removes) {
		this.removes = removes;
	}

	/**
	 * Appends to whatever list items refers to at the time; after setItems(null), this call throws
	 * NullPointerException.
	 */
	public void addItem(MUCSyncItem item) {
		items.add(item);
	}

	public void addRemove(String id) {
		removes.add(id);
	}

	@Override
	public String toString() {
		return "MUCIncrementalSyncPacket [items=" + items + ", removes=" + removes + ", " + super.toString() + "]";
	}
}
