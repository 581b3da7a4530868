/*
 * Request that renames a chat group. The one-argument constructor addresses the packet, and the
 * name comes through the setter.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

public class MUCInfoModifyPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private String naturalLanguageName;

	public MUCInfoModifyPacket() {
	}

	/**
	 * Sets only the inherited to field, leaving naturalLanguageName null until
	 * setNaturalLanguageName is called.
	 */
	public MUCInfoModifyPacket(String to) {
		setTo(to);
	}

	public String getNaturalLanguageName() {
		return naturalLanguageName;
	}

	public void setNaturalLanguageName(String naturalLanguageName) {
		this.naturalLanguageName = naturalLanguageName;
	}

	@Override
	public String toString() {
		return "MUCInfoModifyPacket [naturalLanguageName=" + naturalLanguageName + ", " + super.toString() + "]";
	}
}
