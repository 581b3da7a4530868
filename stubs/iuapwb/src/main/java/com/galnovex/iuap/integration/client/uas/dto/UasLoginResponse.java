package com.galnovex.iuap.integration.client.uas.dto;

/** Stand-in for the UAS login answer. */
public class UasLoginResponse {
	private boolean success;
	private String ticket;
	private String message;
	public boolean isSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getTicket() { return ticket; }
	public void setTicket(String ticket) { this.ticket = ticket; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
}
