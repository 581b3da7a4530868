/*
 * Holds a server's host, port, account and password for the call responses to carry. The class is
 * Serializable, so it can travel inside those packets.
 */
package com.galnovex.uap.sns.protocol.packet.sip;

import java.io.Serializable;

/**
 * Every field starts empty: port at 0 and the strings null until their setters run. No value is
 * validated here.
 */
public class SIPServerInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String host;
	/**
	 * A plain int with no range check. Nothing stops a value outside the TCP port range of 0 to
	 * 65535.
	 */
	private int port;
	private String account;
	private String password;

	public SIPServerInfo() {
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		return "SIPServerInfo [host=" + host + ", port=" + port + ", account=" + account + ", password=" + password + "]";
	}
}
