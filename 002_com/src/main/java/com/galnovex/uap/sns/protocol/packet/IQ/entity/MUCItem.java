/*
 * Describes one chat group by its JID and name, member count, tags, large-group flag, collected
 * value and an optional list of members. It is a plain bean whose fields start at null, zero or
 * false until the setters run.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity;

import java.io.Serializable;
import java.util.List;

public class MUCItem {
	private static final long serialVersionUID = 1L;

	private String jid;
	private String name;
	/**
	 * The count is a separate field from members, so it is not derived from the list and may
	 * differ from its size.
	 */
	private int numberOfMembers;
	private String[] tag;
	private boolean superLarge;
	private int collected;
	/**
	 * The setter stores the caller's list as given, and the getter returns that same list.
	 */
	private List<MucMemberItem> members;

	public MUCItem() {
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

	public int getCollected() {
		return collected;
	}

	public void setCollected(int collected) {
		this.collected = collected;
	}

	public List<MucMemberItem> getMembers() {
		return members;
	}

	public void setMembers(List<MucMemberItem> members) {
		this.members = members;
	}

	@Override
	public String toString() {
		return "MUCItem [jid=" + jid + ", name=" + name + ", numberOfMembers=" + numberOfMembers + ", tag=" + tag + ", superLarge=" + superLarge + ", collected=" + collected + ", members=" + members + "]";
	}
}
