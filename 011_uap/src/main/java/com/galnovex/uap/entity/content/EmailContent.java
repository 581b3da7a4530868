/*
 * Adds email-only details to the title and content held by MessageContent: copy and blind-copy
 * receivers, reply-to, sender name, headers and attachments. Each of the three five-argument
 * constructors sets exactly one attachment form: a String array, a String-keyed byte-array map, or
 * a String list. The other two forms stay null, and the two-argument constructor sets none of
 * them. Of the three attachment forms, only the list has a setter. The array and the map can be
 * set only at construction.
 */
package com.galnovex.uap.entity.content;

import java.util.List;
import java.util.Map;

public class EmailContent extends MessageContent{

	private static final long serialVersionUID = -3896796190212638559L;
	
	private String copyReceivers;
	private String blindCopyReceivers;
	private String relyTos;
	private String senderName;
	private String[] attachFiles;
	private Map<String, byte[]> attachFileBytesMap;
	private List<String> attachFileUrls;
	private Map<String, String> header;
	
	/**
	 * The controller uses this constructor, so its instances carry no copy receivers, no
	 * attachments and no headers.
	 */
	public EmailContent(String title, String content) {
		super(title, content);
	}
	
	public EmailContent(String title, Object content, String copyReceivers, String blindCopyReceivers,String[] attachFiles) {
		super(title, content);
		this.copyReceivers = copyReceivers;
		this.blindCopyReceivers = blindCopyReceivers;
		this.attachFiles = attachFiles;
	}
	
	public EmailContent(String title, Object content, String copyReceivers, String blindCopyReceivers,Map<String, byte[]> attachFileBytesMap) {
		super(title, content);
		this.copyReceivers = copyReceivers;
		this.blindCopyReceivers = blindCopyReceivers;
		this.attachFileBytesMap = attachFileBytesMap;
	}
	
	public EmailContent(String title, Object content, String copyReceivers, String blindCopyReceivers,List<String> attachFileUrls) {
		super(title, content);
		this.copyReceivers = copyReceivers;
		this.blindCopyReceivers = blindCopyReceivers;
		this.attachFileUrls = attachFileUrls;
	}
	
	
	public String getCopyReceivers() {
		return copyReceivers;
	}

	public void setCopyReceivers(String copyReceivers) {
		this.copyReceivers = copyReceivers;
	}

	public String getBlindCopyReceivers() {
		return blindCopyReceivers;
	}

	public void setBlindCopyReceivers(String blindCopyReceivers) {
		this.blindCopyReceivers = blindCopyReceivers;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to its elements show up in this
	 * content.
	 */
	public String[] getAttachFiles() {
		return attachFiles;
	}
	
	public Map<String, byte[]> getAttachFileBytesMap() {
		return attachFileBytesMap;
	}
	
	public void setAttachFileUrls(List<String> attachFileUrls) {
		this.attachFileUrls = attachFileUrls;
	}

	public List<String> getAttachFileUrls() {
		return attachFileUrls;
	}
	
	public String getRelyTos() {
		return relyTos;
	}

	public void setRelyTos(String relyTos) {
		this.relyTos = relyTos;
	}
	
	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public Map<String, String> getHeader() {
		return header;
	}

	public void setHeader(Map<String, String> header) {
		this.header = header;
	}
}
