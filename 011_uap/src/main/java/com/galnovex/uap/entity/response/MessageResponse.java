/*
 * One result entry with a status code, content text and an optional receiver. The receiver stays
 * null until setReceiver is called, because the constructor does not set it.
 */
package com.galnovex.uap.entity.response;

public class MessageResponse {
	
	private String code;
	private String content;
	private String receiver;

	public MessageResponse(String code, String content) {
		this.code = code;
		this.content = content;
	}

	public String getResponseStatusCode() {
		return code;
	}

	public void setResponseStatusCode(String responseStatusCode) {
		this.code = responseStatusCode;
	}

	public String getResponseContent() {
		return content;
	}

	public void setResponseContent(String responseContent) {
		this.content = responseContent;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	@Override
	public String toString(){
		// Joins the code and content with a colon, so new MessageResponse("ERR", "x") prints
		// "ERR:x". The receiver is left out.
		return this.code+":"+this.content;
	}
}
