/*
 * Serializable bean describing a mobile device: id, wf and bt addresses, serial and IMEI numbers,
 * type, operating system and its version, and screen size and resolution. Each field is a String
 * with a plain getter and setter that does no checking, so any field stays null until it is set.
 * It holds both dev_type and devtype as separate fields with separate accessors, and setting one
 * leaves the other unchanged.
 */
package com.galnovex.uap.ump.common;

import java.io.Serializable;

/**
 * 移动应用设备VO
 */
public class MobileAppDevVO implements Serializable{

	private static final long serialVersionUID = 8815103095950216173L;

private String devid;

  /**
   * wfaddress, bt address
   */
  private String wfaddress;

  private String btaddress;

  // 设备序列号
  private String dev_serial;

  // 硬件imei串号码
  private String imei;

  /**
   * Separate from devtype below; DevicePhase reads and writes only devtype.
   */
  private String dev_type;

  /**
   * 操作系统类型
   */
  private String dev_os;

  // 操作系统版本号
  private String osversion;

  /**
   * 设备类型
   */
  private String devtype;

  // 屏幕大小
  private String screensi;

  // 屏幕分辨率
  private String resolution;

public String getDevid() {
	return devid;
}

public void setDevid(String devid) {
	this.devid = devid;
}

public String getWfaddress() {
	return wfaddress;
}

public void setWfaddress(String wfaddress) {
	this.wfaddress = wfaddress;
}

public String getBtaddress() {
	return btaddress;
}

public void setBtaddress(String btaddress) {
	this.btaddress = btaddress;
}

public String getDev_serial() {
	return dev_serial;
}

public void setDev_serial(String dev_serial) {
	this.dev_serial = dev_serial;
}

public String getImei() {
	return imei;
}

public void setImei(String imei) {
	this.imei = imei;
}

public String getDev_type() {
	return dev_type;
}

public void setDev_type(String dev_type) {
	this.dev_type = dev_type;
}

public String getDev_os() {
	return dev_os;
}

public void setDev_os(String dev_os) {
	this.dev_os = dev_os;
}

public String getOsversion() {
	return osversion;
}

public void setOsversion(String osversion) {
	this.osversion = osversion;
}

public String getDevtype() {
	return devtype;
}

public void setDevtype(String devtype) {
	this.devtype = devtype;
}

public String getScreensi() {
	return screensi;
}

public void setScreensi(String screensi) {
	this.screensi = screensi;
}

public String getResolution() {
	return resolution;
}

public void setResolution(String resolution) {
	this.resolution = resolution;
}

}
