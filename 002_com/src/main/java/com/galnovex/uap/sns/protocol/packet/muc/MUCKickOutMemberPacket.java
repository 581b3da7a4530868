/*
 * Request that removes one member from a chat group. The two-argument constructor sets the group
 * address and the member.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

public class MUCKickOutMemberPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private String member;

	public MUCKickOutMemberPacket() {
	}

	/**
	 * The to argument goes to the inherited address field, and member is kept as given without any
	 * check.
	 */
	public MUCKickOutMemberPacket(String to, String member) {
		setTo(to);
		this.member = member;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	@Override
	public String toString() {
		return "MUCKickOutMemberPacket [member=" + member + ", " + super.toString() + "]";
	}
}
