/*
 * Describes a meeting: the action, operator, operhand and topic; the creator, creation time and
 * token; the type and mode from NETMeetingCreatePacket; a set of states; and the member list. Its
 * first four fields match NETMeetingManagePacket's by name and type.
 */
package com.galnovex.uap.sns.protocol.packet.conference;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.NETMeetingMemberItem;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Meeting state pushed to members and sent as the answer to create/manage requests.
 */
public class NETMeetingNotifyPacket extends AbstractNETMeetingPacket {
	private static final long serialVersionUID = 1L;

	private OperationType operationType;
	private String operator;
	private Set<String> operhand;
	private String topic;
	private String creator;
	private Date createTime;
	private String token;
	/**
	 * Unlike in NETMeetingCreatePacket, type and mode have no defaults here and stay null until
	 * they are set.
	 */
	private NETMeetingCreatePacket.ConferenceType conferenceType;
	private NETMeetingCreatePacket.ConferenceMode conferenceMode;
	/**
	 * The only field created up front is an empty HashSet, so a packet with no states shows an
	 * empty set rather than null. As a set it holds each state once, so adding lock twice keeps
	 * one entry.
	 */
	private Set<NETMeetingCreatePacket.ConferenceState> conferenceState = new HashSet<NETMeetingCreatePacket.ConferenceState>();
	/**
	 * members and netaccountMismatchMember both start null. One holds NETMeetingMemberItem objects
	 * and the other plain strings, and both lists keep duplicates.
	 */
	private List<NETMeetingMemberItem> members;
	private List<String> netaccountMismatchMember;

	public NETMeetingNotifyPacket() {
	}

	public OperationType getOperationType() {
		return operationType;
	}

	public void setOperationType(OperationType operationType) {
		this.operationType = operationType;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Set<String> getOperhand() {
		return operhand;
	}

	public void setOperhand(Set<String> operhand) {
		this.operhand = operhand;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public NETMeetingCreatePacket.ConferenceType getConferenceType() {
		return conferenceType;
	}

	public void setConferenceType(NETMeetingCreatePacket.ConferenceType conferenceType) {
		this.conferenceType = conferenceType;
	}

	public NETMeetingCreatePacket.ConferenceMode getConferenceMode() {
		return conferenceMode;
	}

	public void setConferenceMode(NETMeetingCreatePacket.ConferenceMode conferenceMode) {
		this.conferenceMode = conferenceMode;
	}

	public Set<NETMeetingCreatePacket.ConferenceState> getConferenceState() {
		return conferenceState;
	}

	/**
	 * Replacing the set discards the empty default, and passing null here makes getConferenceState
	 * return null.
	 */
	public void setConferenceState(Set<NETMeetingCreatePacket.ConferenceState> conferenceState) {
		this.conferenceState = conferenceState;
	}

	public List<NETMeetingMemberItem> getMembers() {
		return members;
	}

	public void setMembers(List<NETMeetingMemberItem> members) {
		this.members = members;
	}

	public List<String> getNetaccountMismatchMember() {
		return netaccountMismatchMember;
	}

	public void setNetaccountMismatchMember(List<String> netaccountMismatchMember) {
		this.netaccountMismatchMember = netaccountMismatchMember;
	}

	/**
	 * Prints every field, including token, in full; the member list prints through each
	 * NETMeetingMemberItem's own toString.
	 */
	@Override
	public String toString() {
		return "NETMeetingNotifyPacket [operationType=" + operationType + ", operator=" + operator + ", operhand=" + operhand + ", topic=" + topic + ", creator=" + creator + ", createTime=" + createTime + ", token=" + token + ", conferenceType=" + conferenceType + ", conferenceMode=" + conferenceMode + ", conferenceState=" + conferenceState + ", members=" + members + ", netaccountMismatchMember=" + netaccountMismatchMember + ", " + super.toString() + "]";
	}
}
