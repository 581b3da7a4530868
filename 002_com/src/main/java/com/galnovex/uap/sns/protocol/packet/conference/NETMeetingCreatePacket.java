/*
 * Request to open a meeting: a topic, a set of invitees, and a type and mode that default to
 * conference and video. It also defines ConferenceState, which the notify packet uses for its set
 * of states.
 */
package com.galnovex.uap.sns.protocol.packet.conference;

import java.util.Set;

public class NETMeetingCreatePacket extends AbstractNETMeetingPacket {
	private static final long serialVersionUID = 1L;

	private String topic;
	/**
	 * A Set, so an invitee listed twice is kept once; it is null until setInvitees runs.
	 */
	private Set<String> invitees;
	/**
	 * These defaults apply when the caller never sets type and mode, so a new packet describes a
	 * video conference.
	 */
	private ConferenceType conferenceType = ConferenceType.conference;
	private ConferenceMode conferenceMode = ConferenceMode.video;

	public NETMeetingCreatePacket() {
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public Set<String> getInvitees() {
		return invitees;
	}

	public void setInvitees(Set<String> invitees) {
		this.invitees = invitees;
	}

	public ConferenceType getConferenceType() {
		return conferenceType;
	}

	public void setConferenceType(ConferenceType conferenceType) {
		this.conferenceType = conferenceType;
	}

	public ConferenceMode getConferenceMode() {
		return conferenceMode;
	}

	public void setConferenceMode(ConferenceMode conferenceMode) {
		this.conferenceMode = conferenceMode;
	}

	public static enum ConferenceType {
		singleChat, groupChat, conference, live
	}
	public static enum ConferenceMode {
		video, voice
	}
	public static enum ConferenceState {
		lock, muteAll
	}
	@Override
	public String toString() {
		return "NETMeetingCreatePacket [topic=" + topic + ", invitees=" + invitees + ", conferenceType=" + conferenceType + ", conferenceMode=" + conferenceMode + ", " + super.toString() + "]";
	}
}
