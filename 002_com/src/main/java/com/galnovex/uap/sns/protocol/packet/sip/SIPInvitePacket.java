/*
 * Call invitation carrying the inviter and an int type. The type has no named constants here and
 * stays 0 until setType is called.
 */
package com.galnovex.uap.sns.protocol.packet.sip;

public class SIPInvitePacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	private String inviter;
	private int type;

	public SIPInvitePacket() {
	}

	public String getInviter() {
		return inviter;
	}

	public void setInviter(String inviter) {
		this.inviter = inviter;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "SIPInvitePacket [inviter=" + inviter + ", type=" + type + ", " + super.toString() + "]";
	}
}
