/*
 * Serializable entry of a push-token registration request: business type, device MAC, token,
 * style, app id and the user's name and password.
 */
package com.galnovex.uap.um.push;

/**
 * 推送Token注册请求中的一项
 */
public class PushRegMeta implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Typed as BizTypeEnum here, while SMPushRegVO keeps biztype as a String.
	 */
	private BizTypeEnum biztype;
	private String mac;
	private String pushtoken;
	/**
	 * Free text; no set of values is enforced here.
	 */
	private String style;
	private String appid;
	private String username;
	/**
	 * Password held as plain text and serialized with the object.
	 */
	private String password;

	public BizTypeEnum getBiztype() {
		return biztype;
	}

	public void setBiztype(BizTypeEnum biztype) {
		this.biztype = biztype;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getPushtoken() {
		return pushtoken;
	}

	public void setPushtoken(String pushtoken) {
		this.pushtoken = pushtoken;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
