/*
 * Serializable holder for the logged-in user's code, name and primary key plus a security token,
 * read and written through plain accessors.
 */
package com.galnovex.uap.ump.login.vo;

/**
 * 登录会话信息（会话属性 LOGIN_SESSION_BEAN）
 */
public class UmpSessionBean implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String user_code;
	private String user_name;
	private String pk_user;
	private byte[] securityToken;

	public String getUser_code() {
		return user_code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPk_user() {
		return pk_user;
	}

	public void setPk_user(String pk_user) {
		this.pk_user = pk_user;
	}

	/**
	 * Returns the stored array itself, not a copy, and the setter keeps the caller's array, so
	 * changes on either side show up in the bean.
	 */
	public byte[] getSecurityToken() {
		return securityToken;
	}

	public void setSecurityToken(byte[] securityToken) {
		this.securityToken = securityToken;
	}

}
