/*
 * Answer to a call invitation carrying the server details the client needs. The two-argument
 * constructor fills the inherited from and to.
 */
package com.galnovex.uap.sns.protocol.packet.sip;

public class SIPResponsePacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	private SIPServerInfo server;

	public SIPResponsePacket() {
	}

	/**
	 * Leaves server null, so the caller must call setServer before the response carries any
	 * connection data.
	 */
	public SIPResponsePacket(String from, String to) {
		setFrom(from);
		setTo(to);
	}

	public SIPServerInfo getServer() {
		return server;
	}

	public void setServer(SIPServerInfo server) {
		this.server = server;
	}

	@Override
	public String toString() {
		return "SIPResponsePacket [server=" + server + ", " + super.toString() + "]";
	}
}
