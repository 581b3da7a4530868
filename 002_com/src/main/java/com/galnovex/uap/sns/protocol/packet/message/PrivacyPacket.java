/*
 * Carries one privacy option as a free string. It is null until setOption is called, and nothing
 * here checks its value.
 */
package com.galnovex.uap.sns.protocol.packet.message;

public class PrivacyPacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	private String option;

	public PrivacyPacket() {
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	@Override
	public String toString() {
		return "PrivacyPacket [option=" + option + ", " + super.toString() + "]";
	}
}
