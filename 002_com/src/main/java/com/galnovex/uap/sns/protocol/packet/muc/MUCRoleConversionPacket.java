/*
 * Request that hands chat-group ownership to the member named in newOwner. The field is null until
 * set.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

public class MUCRoleConversionPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private String newOwner;

	public MUCRoleConversionPacket() {
	}

	public String getNewOwner() {
		return newOwner;
	}

	public void setNewOwner(String newOwner) {
		this.newOwner = newOwner;
	}

	@Override
	public String toString() {
		return "MUCRoleConversionPacket [newOwner=" + newOwner + ", " + super.toString() + "]";
	}
}
