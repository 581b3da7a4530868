/*
 * Carries one receiver's row for one message: the message id, the receiver, that receiver's status
 * and the tenant, as plain getters and setters.
 */
package com.galnovex.uap.msg.persistence.entity;

/**
 * 消息接收者表：一条消息的一个接收者及其阅读状态
 */
public class MsgReceiverEntity {

	private String id;
	/**
	 * Id of the message this row points to, so one message can have many receiver rows.
	 */
	private String msgid;
	private String receiver;
	/**
	 * 接收者对该消息的状态，如未读、已读
	 */
	private String status;
	private String tenantid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTenantid() {
		return tenantid;
	}

	public void setTenantid(String tenantid) {
		this.tenantid = tenantid;
	}

}
