/*
 * Serializable row of device information: a device's id, MAC, style, name, push token, language,
 * flag, owning user and group, app id and uuid.
 */
package com.galnovex.uap.um.ma.vo;

/**
 * 设备信息（表 ump_sm_deviceinfo）
 */
public class SMDeviceinfoVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * MAC address kept as text; nothing here checks its format.
	 */
	private String mac;
	private String style;
	private String name;
	private String pushtoken;
	private String lang;
	/**
	 * Plain String with no fixed set of values in this class.
	 */
	private String flag;
	/**
	 * usercode, groupid and maappid place the device under a user, a group and an app id; none is
	 * required here.
	 */
	private String usercode;
	private String groupid;
	private String maappid;
	/**
	 * Stored as a String; nothing here checks its format.
	 */
	private String uuid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPushtoken() {
		return pushtoken;
	}

	public void setPushtoken(String pushtoken) {
		this.pushtoken = pushtoken;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getMaappid() {
		return maappid;
	}

	public void setMaappid(String maappid) {
		this.maappid = maappid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
