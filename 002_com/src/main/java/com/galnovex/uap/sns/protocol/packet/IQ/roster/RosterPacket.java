/*
 * Wraps one roster entry in an IQ packet; the change is carried in the entry's fields.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.roster;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;

/**
 * Changes (renames, regroups) or removes one roster entry.
 */
public class RosterPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set, and toString then prints it as null.
	 */
	private RosterItem item;

	public RosterPacket() {
	}

	public RosterItem getItem() {
		return item;
	}

	public void setItem(RosterItem item) {
		this.item = item;
	}

	@Override
	public String toString() {
		return "RosterPacket [item=" + item + ", " + super.toString() + "]";
	}
}
