/*
 * Pairs the JID and name of one contact for synchronisation, as a bean whose two fields stay null
 * until their setters run.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity.sync;

import java.io.Serializable;

public class RosterSyncItem {
	private static final long serialVersionUID = 1L;

	private String jid;
	private String name;

	public RosterSyncItem() {
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Unset fields print as the word null.
		return "RosterSyncItem [jid=" + jid + ", name=" + name + "]";
	}
}
