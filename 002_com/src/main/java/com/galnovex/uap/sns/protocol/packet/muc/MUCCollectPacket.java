/*
 * Request that adds a chat group to, or removes it from, the collected list. The chosen action is
 * held in type.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

public class MUCCollectPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * Has no default, so a packet built without setType carries null.
	 */
	private Type type;

	public MUCCollectPacket() {
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public static enum Type {
		add, remove
	}
	@Override
	public String toString() {
		return "MUCCollectPacket [type=" + type + ", " + super.toString() + "]";
	}
}
