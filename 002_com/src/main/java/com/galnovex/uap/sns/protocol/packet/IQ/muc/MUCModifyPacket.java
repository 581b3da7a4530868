/*
 * Carries a new room name for a chat group as its only field beyond those of the base packet.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.muc;

public class MUCModifyPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private String roomname;

	public MUCModifyPacket() {
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	@Override
	public String toString() {
		return "MUCModifyPacket [roomname=" + roomname + ", " + super.toString() + "]";
	}
}
