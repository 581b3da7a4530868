/*
 * Login request carrying a username, password, resource and an anonymous flag. The flag defaults
 * to false, and nothing in this class makes anonymous logins leave the other fields empty.
 */
package com.galnovex.uap.sns.protocol.packet.auth;

/**
 * Authentication request: user JID (name.app.etp@domain), token, resource; anonymous login sends no user and no token.
 */
public class AuthPacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	private String username;
	private String password;
	private String resource;
	private boolean anonymous;

	public AuthPacket() {
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	/**
	 * Prints *** when a password is present and null when it is absent, so logging the packet
	 * through toString does not reveal the password; the other fields print in full.
	 */
	@Override
	public String toString() {
		return "AuthPacket [username=" + username + ", password=" + (password == null ? null : "***") + ", resource=" + resource + ", anonymous=" + anonymous + ", " + super.toString() + "]";
	}
}
