/*
 * Serializable row linking a device to its push token, style, user, group and app id; it has only
 * accessors.
 */
package com.galnovex.uap.um.ma.vo;

/**
 * 推送设备（表 ump_smpush_device）
 */
public class SMPushDeviceVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Row key of this table, distinct from deviceid.
	 */
	private String pk_pushdevice;
	/**
	 * Refers to a device by id; this class does not check that the device exists.
	 */
	private String deviceid;
	private String style;
	/**
	 * Token used to reach the device; SMPushMsgVO and SMPushRegVO carry a field of the same name.
	 */
	private String pushtoken;
	private String usercode;
	private String groupid;
	private String maappid;

	public String getPk_pushdevice() {
		return pk_pushdevice;
	}

	public void setPk_pushdevice(String pk_pushdevice) {
		this.pk_pushdevice = pk_pushdevice;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getPushtoken() {
		return pushtoken;
	}

	public void setPushtoken(String pushtoken) {
		this.pushtoken = pushtoken;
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

}
