/*
 * Answers a group-info request with the room name, the owner and the member count of one chat
 * group.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.muc;

public class MUCInfoResultPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private String roomname;
	private String owner;
	/**
	 * A plain int that stays 0 when the answer leaves it unset, so a count of 0 cannot be told
	 * apart from a missing one.
	 */
	private int numberOfMembers;

	public MUCInfoResultPacket() {
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public int getNumberOfMembers() {
		return numberOfMembers;
	}

	public void setNumberOfMembers(int numberOfMembers) {
		this.numberOfMembers = numberOfMembers;
	}

	@Override
	public String toString() {
		return "MUCInfoResultPacket [roomname=" + roomname + ", owner=" + owner + ", numberOfMembers=" + numberOfMembers + ", " + super.toString() + "]";
	}
}
