/*
 * A meeting billing event on a channel, marked begin, pay or end by its Type. type has no default
 * and stays null until setType is called.
 */
package com.galnovex.uap.sns.protocol.packet.conference;

public class NETMeetingBillPacket extends AbstractNETMeetingPacket {
	private static final long serialVersionUID = 1L;

	private Type type;

	public NETMeetingBillPacket() {
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public static enum Type {
		begin, pay, end
	}
	@Override
	public String toString() {
		return "NETMeetingBillPacket [type=" + type + ", " + super.toString() + "]";
	}
}
