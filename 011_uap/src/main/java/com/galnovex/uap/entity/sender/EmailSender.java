/*
 * Sender that adds a port string to the base account fields. The three-argument constructor sets
 * the port to "25", and the four-argument constructor stores the given port as is.
 */
package com.galnovex.uap.entity.sender;

public class EmailSender extends MessageSender{
	
	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	private String port;

	public EmailSender(String userName, String password, String hostName) {
		super(userName, password, hostName);
		port = "25";
	}
	
	public EmailSender(String userName, String password, String hostName, String port) {
		super(userName,password,hostName);
		this.port = port;
	}
}
