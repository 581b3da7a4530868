/*
 * Describes one participant of a net meeting by JID, name, role, a set of member states, a
 * participation state and a sound channel id. A new item starts with the participant role, the
 * init state and an empty state set.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class NETMeetingMemberItem {
	private static final long serialVersionUID = 1L;

	private String jid;
	private String name;
	private Role role = Role.participans;
	/**
	 * The set starts empty rather than null, so callers can add states directly; the setter
	 * replaces it with the caller's own set.
	 */
	private Set<MemberState> memberState = new HashSet<MemberState>();
	private ParticipansState participansState = ParticipansState.init;
	/**
	 * Stays 0 until it is set.
	 */
	private long soundChannelId;

	public NETMeetingMemberItem() {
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

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public Set<MemberState> getMemberState() {
		return memberState;
	}

	public void setMemberState(Set<MemberState> memberState) {
		this.memberState = memberState;
	}

	public ParticipansState getParticipansState() {
		return participansState;
	}

	public void setParticipansState(ParticipansState participansState) {
		this.participansState = participansState;
	}

	public long getSoundChannelId() {
		return soundChannelId;
	}

	public void setSoundChannelId(long soundChannelId) {
		this.soundChannelId = soundChannelId;
	}

	public static enum Role {
		moderator, participans
	}
	/**
	 * More than one of these flags can hold at once, because they are kept in a set rather than a
	 * single field.
	 */
	public static enum MemberState {
		mute, muzzled, videoClosed
	}
	/**
	 * These are the values the participation field takes; a new item starts at init.
	 */
	public static enum ParticipansState {
		init, inviting, joined, timeout, busy, refuse, exit
	}
	@Override
	public String toString() {
		return "NETMeetingMemberItem [jid=" + jid + ", name=" + name + ", role=" + role + ", memberState=" + memberState + ", participansState=" + participansState + ", soundChannelId=" + soundChannelId + "]";
	}
}
