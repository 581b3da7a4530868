/*
 * Names the one member to remove from a chat group; the member string stays null until set.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.muc;

public class MUCKickMemberPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private String member;

	public MUCKickMemberPacket() {
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	@Override
	public String toString() {
		return "MUCKickMemberPacket [member=" + member + ", " + super.toString() + "]";
	}
}
