/*
 * Serializable authentication record tying a token to a login name, password and app id, plus a ts
 * value.
 */
package com.galnovex.uap.um.ma.vo;

/**
 * SSO 认证信息（表 ump_sso_authkey）
 */
public class SSOAuthKeyVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String token;
	private String userLoginName;
	/**
	 * Password kept as plain text in the object.
	 */
	private String pwd;
	private String appid;
	/**
	 * Primitive long, so an unset value reads as 0 rather than null; its unit is not fixed here.
	 */
	private long ts;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserLoginName() {
		return userLoginName;
	}

	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

}
