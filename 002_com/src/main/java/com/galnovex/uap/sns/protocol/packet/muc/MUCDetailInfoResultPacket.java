/*
 * Result carrying a chat group's name, member count, tags, large-group flag and owner. Every field
 * is filled only through its setter; the no-argument constructor leaves numbers at 0, booleans
 * false and references null.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

/**
 * Details of a chat group; "from" is the group JID.
 */
public class MUCDetailInfoResultPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private String naturalLanguageName;
	/**
	 * A plain int with no range check; it stays 0 unless a sender sets it.
	 */
	private int numberOfMembers;
	/**
	 * The array given to setTag is kept and returned as the same object, not a copy, so edits
	 * through either reference change this packet.
	 */
	private String[] tag;
	/**
	 * Defaults to false when the result is built without setSuperLarge.
	 */
	private boolean superLarge;
	/**
	 * Null until setOwner is called.
	 */
	private String owner;

	public MUCDetailInfoResultPacket() {
	}

	public String getNaturalLanguageName() {
		return naturalLanguageName;
	}

	public void setNaturalLanguageName(String naturalLanguageName) {
		this.naturalLanguageName = naturalLanguageName;
	}

	public int getNumberOfMembers() {
		return numberOfMembers;
	}

	public void setNumberOfMembers(int numberOfMembers) {
		this.numberOfMembers = numberOfMembers;
	}

	public String[] getTag() {
		return tag;
	}

	public void setTag(String[] tag) {
		this.tag = tag;
	}

	public boolean isSuperLarge() {
		return superLarge;
	}

	public void setSuperLarge(boolean superLarge) {
		this.superLarge = superLarge;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	@Override
	public String toString() {
		return "MUCDetailInfoResultPacket [naturalLanguageName=" + naturalLanguageName + ", numberOfMembers=" + numberOfMembers + ", tag=" + tag + ", superLarge=" + superLarge + ", owner=" + owner + ", " + super.toString() + "]";
	}
}
