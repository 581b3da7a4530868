/*
 * Request to create a chat group with a display name and a list of people to invite. Both fields
 * are null until set.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

import java.util.List;

public class MUCCreatePacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private String naturalLanguageName;
	/**
	 * The list passed to the setter is stored as that same object and returned by the getter.
	 * Changes the caller makes afterwards are visible through this packet.
	 */
	private List<String> invitees;

	public MUCCreatePacket() {
	}

	public String getNaturalLanguageName() {
		return naturalLanguageName;
	}

	public void setNaturalLanguageName(String naturalLanguageName) {
		this.naturalLanguageName = naturalLanguageName;
	}

	public List<String> getInvitees() {
		return invitees;
	}

	public void setInvitees(List<String> invitees) {
		this.invitees = invitees;
	}

	@Override
	public String toString() {
		return "MUCCreatePacket [naturalLanguageName=" + naturalLanguageName + ", invitees=" + invitees + ", " + super.toString() + "]";
	}
}
