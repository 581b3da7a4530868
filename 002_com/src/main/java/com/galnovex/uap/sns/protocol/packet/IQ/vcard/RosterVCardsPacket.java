package com.galnovex.uap.sns.protocol.packet.IQ.vcard;

import java.util.List;

/**
 * Answer to VCardPacket of type roster: the vCards of every roster entry.
 */
public class RosterVCardsPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private List<VCardEntity> vcards;

	public RosterVCardsPacket() {
	}

	public List<VCardEntity> getVcards() {
		return vcards;
	}

	public void setVcards(List<VCardEntity> vcards) {
		this.vcards = vcards;
	}

	@Override
	public String toString() {
		return "RosterVCardsPacket [vcards=" + vcards + ", " + super.toString() + "]";
	}
}
