package com.galnovex.uap.msg.persistence.entity;

/**
 * 消息实体表
 *
 */
public class MessageEntity {

	private String id;
	private String subject;
	private String content;
	private String msgtype;
	/**
	 * A plain string, and no allowed values are enforced in this class.
	 */
	private String status;
	private String sender;
	/**
	 * Stored as text with no format check, so sorting or parsing depends on what writers store.
	 */
	private String sendtime;
	private String billid;
	private String busitype;
	/**
	 * The mapper's count and type queries take the tenant id as a separate argument rather than
	 * reading it from this entity.
	 */
	private String tenantid;
	private String sysid;
	private String tag;
	/**
	 * These extension slots are only carried and printed here. Nothing in this class reads them.
	 */
	private String exstatus01;
	private String exstatus02;
	private String exstatus03;
	private String exdetail01;
	private String exdetail02;
	private String exdetail03;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getBillid() {
		return billid;
	}

	public void setBillid(String billid) {
		this.billid = billid;
	}

	public String getBusitype() {
		return busitype;
	}

	public void setBusitype(String busitype) {
		this.busitype = busitype;
	}

	public String getTenantid() {
		return tenantid;
	}

	public void setTenantid(String tenantid) {
		this.tenantid = tenantid;
	}

	public String getSysid() {
		return sysid;
	}

	public void setSysid(String sysid) {
		this.sysid = sysid;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getExstatus01() {
		return exstatus01;
	}

	public void setExstatus01(String exstatus01) {
		this.exstatus01 = exstatus01;
	}

	public String getExstatus02() {
		return exstatus02;
	}

	public void setExstatus02(String exstatus02) {
		this.exstatus02 = exstatus02;
	}

	public String getExstatus03() {
		return exstatus03;
	}

	public void setExstatus03(String exstatus03) {
		this.exstatus03 = exstatus03;
	}

	public String getExdetail01() {
		return exdetail01;
	}

	public void setExdetail01(String exdetail01) {
		this.exdetail01 = exdetail01;
	}

	public String getExdetail02() {
		return exdetail02;
	}

	public void setExdetail02(String exdetail02) {
		this.exdetail02 = exdetail02;
	}

	public String getExdetail03() {
		return exdetail03;
	}

	public void setExdetail03(String exdetail03) {
		this.exdetail03 = exdetail03;
	}

	/**
	 * Prints every field, including the full subject and content, so the output grows with the
	 * message body.
	 */
	@Override
	public String toString() {
		return "MessageEntity [id=" + id + ", subject=" + subject + ", content=" + content + ", msgtype=" + msgtype
				+ ", status=" + status + ", sender=" + sender + ", sendtime=" + sendtime + ", billid=" + billid
				+ ", busitype=" + busitype + ", tenantid=" + tenantid + ", sysid=" + sysid + ", tag=" + tag
				+ ", exstatus01=" + exstatus01 + ", exstatus02=" + exstatus02 + ", exstatus03=" + exstatus03
				+ ", exdetail01=" + exdetail01 + ", exdetail02=" + exdetail02 + ", exdetail03=" + exdetail03 + "]";
	}

}
