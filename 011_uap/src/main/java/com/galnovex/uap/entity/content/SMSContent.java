/*
 * SMS content that adds an int sendtime to the title and content. The controller always builds it
 * with sendtime 0.
 */
package com.galnovex.uap.entity.content;

public class SMSContent extends MessageContent{
	
	private static final long serialVersionUID = 3316289691461195975L;
	private int sendtime;
	
	public SMSContent(String title, String content, int sendtime) {
		super(title, content);
		this.sendtime = sendtime;
	}

	public int getSendtime() {
		return sendtime;
	}

	public void setSendtime(int sendtime) {
		this.sendtime = sendtime;
	}

}
