/*
 * User presence carrying a presence kind, an optional show mode, a status text and a priority. The
 * two-argument constructor sets the address and kind, and the rest come through setters.
 */
package com.galnovex.uap.sns.protocol.packet.presence;

public class PresencePacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * Null under the no-argument constructor until setType is called.
	 */
	private Type type;
	/**
	 * Null until set, which leaves the show mode absent from the packet.
	 */
	private Show show;
	private String status;
	/**
	 * A plain int with no range check, 0 unless set.
	 */
	private int priority;

	public PresencePacket() {
	}

	/**
	 * Leaves show and status null and priority 0.
	 */
	public PresencePacket(String to, Type type) {
		setTo(to);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Show getShow() {
		return show;
	}

	public void setShow(Show show) {
		this.show = show;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public static enum Type {
		available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, collect
	}
	public static enum Show {
		chat, away, xa, dnd
	}
	@Override
	public String toString() {
		return "PresencePacket [type=" + type + ", show=" + show + ", status=" + status + ", priority=" + priority + ", " + super.toString() + "]";
	}
}
