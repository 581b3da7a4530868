/*
 * Pairs the id and name of one chat group for synchronisation; both fields stay null until set.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity.sync;

import java.io.Serializable;

public class MUCSyncItem {
	private static final long serialVersionUID = 1L;

	/**
	 * Here the group is keyed by an id, not a JID.
	 */
	private String id;
	private String name;

	public MUCSyncItem() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "MUCSyncItem [id=" + id + ", name=" + name + "]";
	}
}
