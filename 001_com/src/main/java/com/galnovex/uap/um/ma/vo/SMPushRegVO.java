/*
 * Serializable row of one push-token registration request: device fields (style, device_mac,
 * pushtoken), the app id and user account, a status, and bookkeeping in createtime, pushtimes,
 * sendtime and pushlog.
 */
package com.galnovex.uap.um.ma.vo;

import nc.vo.pub.lang.UFDateTime;

/**
 * 推送Token注册/注销请求（表 ump_smpush_reg），device_status: 1 待发送, 2 失败, 3 成功
 */
public class SMPushRegVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key, the value addNewPushReg hands back as a String.
	 */
	private String pk_reg;
	private String biztype;
	private String style;
	private String device_mac;
	/**
	 * Status codes are text ("1", "2", "3"), so compare them with equals.
	 */
	private String device_status;
	private String pushtoken;
	private String maappid;
	private String username;
	/**
	 * Password kept as a plain String inside a Serializable object, so it travels with every
	 * serialized copy.
	 */
	private String userpass;
	/**
	 * createtime and sendtime are separate timestamps; either is null until set.
	 */
	private UFDateTime createtime;
	/**
	 * A String rather than a number, so any arithmetic needs parsing first.
	 */
	private String pushtimes;
	private UFDateTime sendtime;
	/**
	 * Free text with no length limit in this class.
	 */
	private String pushlog;

	public String getPk_reg() {
		return pk_reg;
	}

	public void setPk_reg(String pk_reg) {
		this.pk_reg = pk_reg;
	}

	public String getBiztype() {
		return biztype;
	}

	public void setBiztype(String biztype) {
		this.biztype = biztype;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getDevice_mac() {
		return device_mac;
	}

	public void setDevice_mac(String device_mac) {
		this.device_mac = device_mac;
	}

	public String getDevice_status() {
		return device_status;
	}

	public void setDevice_status(String device_status) {
		this.device_status = device_status;
	}

	public String getPushtoken() {
		return pushtoken;
	}

	public void setPushtoken(String pushtoken) {
		this.pushtoken = pushtoken;
	}

	public String getMaappid() {
		return maappid;
	}

	public void setMaappid(String maappid) {
		this.maappid = maappid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpass() {
		return userpass;
	}

	public void setUserpass(String userpass) {
		this.userpass = userpass;
	}

	public UFDateTime getCreatetime() {
		return createtime;
	}

	public void setCreatetime(UFDateTime createtime) {
		this.createtime = createtime;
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

	public String getPushlog() {
		return pushlog;
	}

	public void setPushlog(String pushlog) {
		this.pushlog = pushlog;
	}

}
