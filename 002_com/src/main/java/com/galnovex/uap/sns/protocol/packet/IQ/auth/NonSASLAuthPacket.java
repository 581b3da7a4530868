/*
 * Carries the user name, token and resource of a non-SASL login request as a settable IQ packet.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.auth;

/**
 * Plain (non-SASL) authentication: user JID, token and resource.
 */
public class NonSASLAuthPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private String username;
	private String token;
	private String resource;

	public NonSASLAuthPacket() {
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	@Override
	public String toString() {
		// The token is printed as three asterisks, or as null when unset, so logging the packet
		// does not show its value.
		return "NonSASLAuthPacket [username=" + username + ", token=" + (token == null ? null : "***") + ", resource=" + resource + ", " + super.toString() + "]";
	}
}
