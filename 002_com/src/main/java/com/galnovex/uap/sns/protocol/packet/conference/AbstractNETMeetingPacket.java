/*
 * Gives every meeting packet a channelId string and defines OperationType, the enum of meeting
 * actions that the manage and notify packets both use.
 */
package com.galnovex.uap.sns.protocol.packet.conference;

/**
 * Base of the network-meeting packets.
 */
public abstract class AbstractNETMeetingPacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	private String channelId;

	public AbstractNETMeetingPacket() {
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * Lists twenty-five actions. lock and muteAll also appear as ConferenceState values in
	 * NETMeetingCreatePacket, but that is a separate enum type.
	 */
	public static enum OperationType {
		create, init, invite, join, exit, hand, offline, mute, muteAll, cancelMute, cancelMuteAll, agree, refuse, kick,
		roleConversion, end, closeMicrophone, openMicrophone, openVideo, closeVideo, lock, unlock, busy, editTopic, timeout
	}
	@Override
	public String toString() {
		return "AbstractNETMeetingPacket [channelId=" + channelId + ", " + super.toString() + "]";
	}
}
