/*
 * Carries who invited the user and the room name for a group-chat invitation. Both fields are null
 * until their setters are called.
 */
package com.galnovex.uap.sns.protocol.packet.message;

public class MessageMUCInvitePacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	private String inviter;
	private String roomName;

	public MessageMUCInvitePacket() {
	}

	public String getInviter() {
		return inviter;
	}

	public void setInviter(String inviter) {
		this.inviter = inviter;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	@Override
	public String toString() {
		// Adds the inherited fields after inviter and roomName.
		return "MessageMUCInvitePacket [inviter=" + inviter + ", roomName=" + roomName + ", " + super.toString() + "]";
	}
}
