/*
 * Request carrying a version number for card data as a long, 0 until setVersion is called.
 */
package com.galnovex.uap.sns.protocol.packet.vcard;

public class VcardVersionRequestPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 unless setVersion is called, so a request sent without it carries 0.
	 */
	private long version;

	public VcardVersionRequestPacket() {
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "VcardVersionRequestPacket [version=" + version + ", " + super.toString() + "]";
	}
}
