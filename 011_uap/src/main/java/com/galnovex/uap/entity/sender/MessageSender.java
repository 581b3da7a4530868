/*
 * Holds the account name, account secret and service URL for a sending channel. Subclasses map
 * their own credentials onto these three fields: SMS uses a corp ID and secret key, push uses a
 * user name and key, and email uses a user name, password and host name. The host name goes into
 * serviceURL. All three fields have setters.
 */
package com.galnovex.uap.entity.sender;

public class MessageSender {
	
	private String senderAccountName;
	private String senderAccountPwd;
	private String serviceURL;
	
	public MessageSender(String senderAccountName, String senderAccountPwd, String serviceURL) {
		this.senderAccountName = senderAccountName;
		this.senderAccountPwd = senderAccountPwd;
		this.serviceURL = serviceURL;
	}

	public String getSenderAccountName() {
		return senderAccountName;
	}

	public void setSenderAccountName(String senderAccountName) {
		this.senderAccountName = senderAccountName;
	}

	public String getSenderAccountPwd() {
		return senderAccountPwd;
	}

	public void setSenderAccountPwd(String senderAccountPwd) {
		this.senderAccountPwd = senderAccountPwd;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}

}
