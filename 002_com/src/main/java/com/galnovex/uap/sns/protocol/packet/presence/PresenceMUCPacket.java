/*
 * Carries a member and an availability type for a chat group. The type uses the two string
 * constants, and available is the default.
 */
package com.galnovex.uap.sns.protocol.packet.presence;

/**
 * Joins (type available) or leaves (unavailable) a chat group; "to" is the group JID.
 */
public class PresenceMUCPacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * The type field holds one of these strings. Compare with equals, since type is a String.
	 */
	public static final String TYPE_AVAILABLE = "available";
	public static final String TYPE_UNAVAILABLE = "unavailable";

	private String member;
	/**
	 * Only the no-argument constructor relies on this default. The three-argument constructor
	 * overwrites it.
	 */
	private String type = TYPE_AVAILABLE;

	public PresenceMUCPacket() {
	}

	/**
	 * Takes type as given, so null or a string other than the two constants is kept unchanged.
	 */
	public PresenceMUCPacket(String to, String member, String type) {
		setTo(to);
		this.member = member;
		this.type = type;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "PresenceMUCPacket [member=" + member + ", type=" + type + ", " + super.toString() + "]";
	}
}
