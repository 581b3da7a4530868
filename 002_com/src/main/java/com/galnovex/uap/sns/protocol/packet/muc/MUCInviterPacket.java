/*
 * Request to invite more people into a chat group. The invitee list is stored and returned as the
 * same object, not a copy.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

import java.util.List;

public class MUCInviterPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private List<String> invitees;

	public MUCInviterPacket() {
	}

	public List<String> getInvitees() {
		return invitees;
	}

	public void setInvitees(List<String> invitees) {
		this.invitees = invitees;
	}

	@Override
	public String toString() {
		return "MUCInviterPacket [invitees=" + invitees + ", " + super.toString() + "]";
	}
}
