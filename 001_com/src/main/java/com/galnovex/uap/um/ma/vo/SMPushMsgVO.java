/*
 * Serializable row of one push message: origin fields (clientip, companyid, maappid, biztype),
 * user and group fields, the title, content, number and addition text, the target pushtoken, and
 * delivery bookkeeping in pushtimes, sendtime, msg_status and pushlog.
 */
package com.galnovex.uap.um.ma.vo;

import nc.vo.pub.lang.UFDateTime;

/**
 * 推送消息（表 ump_smpush_msg），msg_status: 1 待发送, 2 失败, 3 成功
 */
public class SMPushMsgVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String pk_msg;
	private String clientip;
	private String biztype;
	private String companyid;
	private String maappid;
	private String msg_type;
	/**
	 * User and group values kept as text; nothing here requires either one to be set.
	 */
	private String msg_usercode;
	private String msg_groupid;
	private String msg_title;
	private String msg_content;
	/**
	 * Stored as text, so no numeric range applies.
	 */
	private String msg_number;
	private String msg_addition;
	private String pushtoken;
	/**
	 * Stored as a String, not a number, so any arithmetic on it needs parsing first.
	 */
	private String pushtimes;
	/**
	 * UFDateTime from the nc.vo.pub.lang library; null until set.
	 */
	private UFDateTime sendtime;
	/**
	 * Holds the status codes as text ("1", "2", "3"), so compare with equals, not numerically.
	 */
	private String msg_status;
	/**
	 * Free text; nothing here limits its length.
	 */
	private String pushlog;

	public String getPk_msg() {
		return pk_msg;
	}

	public void setPk_msg(String pk_msg) {
		this.pk_msg = pk_msg;
	}

	public String getClientip() {
		return clientip;
	}

	public void setClientip(String clientip) {
		this.clientip = clientip;
	}

	public String getBiztype() {
		return biztype;
	}

	public void setBiztype(String biztype) {
		this.biztype = biztype;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public String getMaappid() {
		return maappid;
	}

	public void setMaappid(String maappid) {
		this.maappid = maappid;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getMsg_usercode() {
		return msg_usercode;
	}

	public void setMsg_usercode(String msg_usercode) {
		this.msg_usercode = msg_usercode;
	}

	public String getMsg_groupid() {
		return msg_groupid;
	}

	public void setMsg_groupid(String msg_groupid) {
		this.msg_groupid = msg_groupid;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getMsg_number() {
		return msg_number;
	}

	public void setMsg_number(String msg_number) {
		this.msg_number = msg_number;
	}

	public String getMsg_addition() {
		return msg_addition;
	}

	public void setMsg_addition(String msg_addition) {
		this.msg_addition = msg_addition;
	}

	public String getPushtoken() {
		return pushtoken;
	}

	public void setPushtoken(String pushtoken) {
		this.pushtoken = pushtoken;
	}

	public String getPushtimes() {
		return pushtimes;
	}

	public void setPushtimes(String pushtimes) {
		this.pushtimes = pushtimes;
	}

	public UFDateTime getSendtime() {
		return sendtime;
	}

	public void setSendtime(UFDateTime sendtime) {
		this.sendtime = sendtime;
	}

	public String getMsg_status() {
		return msg_status;
	}

	public void setMsg_status(String msg_status) {
		this.msg_status = msg_status;
	}

	public String getPushlog() {
		return pushlog;
	}

	public void setPushlog(String pushlog) {
		this.pushlog = pushlog;
	}

	/**
	 * 消息分组即 msg_groupid
	 */
	public String getGroupid() {
		// There is no setGroupid, so the value can only be written through setMsg_groupid.
		return msg_groupid;
	}

}
