/*
 * Serializable holder for reaching an MDM service: account fields (corpid, usrcode, pass), four
 * endpoint URLs and a heartbeat value; it has no logic of its own.
 */
package com.galnovex.uap.um.ma.vo;

/**
 * MDM 服务访问信息
 */
public class MDMHttpInfoVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String corpid;
	private String usrcode;
	/**
	 * Kept as plain text and carried along whenever this object is serialized.
	 */
	private String pass;
	/**
	 * One URL per remote call; each is stored as given with no validation.
	 */
	private String checkdeviceUrl;
	private String checkblackUrl;
	private String getunactiveUrl;
	private String getblacklistUrl;
	/**
	 * A boxed Long, so it stays null when unset; callers must check before unboxing.
	 */
	private Long heartbeatTime;

	public String getCorpid() {
		return corpid;
	}

	public void setCorpid(String corpid) {
		this.corpid = corpid;
	}

	public String getUsrcode() {
		return usrcode;
	}

	public void setUsrcode(String usrcode) {
		this.usrcode = usrcode;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getCheckdeviceUrl() {
		return checkdeviceUrl;
	}

	public void setCheckdeviceUrl(String checkdeviceUrl) {
		this.checkdeviceUrl = checkdeviceUrl;
	}

	public String getCheckblackUrl() {
		return checkblackUrl;
	}

	public void setCheckblackUrl(String checkblackUrl) {
		this.checkblackUrl = checkblackUrl;
	}

	public String getGetunactiveUrl() {
		return getunactiveUrl;
	}

	public void setGetunactiveUrl(String getunactiveUrl) {
		this.getunactiveUrl = getunactiveUrl;
	}

	public String getGetblacklistUrl() {
		return getblacklistUrl;
	}

	public void setGetblacklistUrl(String getblacklistUrl) {
		this.getblacklistUrl = getblacklistUrl;
	}

	public Long getHeartbeatTime() {
		return heartbeatTime;
	}

	public void setHeartbeatTime(Long heartbeatTime) {
		this.heartbeatTime = heartbeatTime;
	}

}
