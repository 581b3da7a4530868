/*
 * Serializable bean for a registration request message to the push platform. It holds a type code,
 * JSON blocks for data, device info, app context and push data, the business type, the platform
 * app id, separate Android and iOS push arrays and extra parameters. Its accessors only store and
 * return the references they are given, without copying or checking them.
 */
package com.galnovex.uap.um.push;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送云注册用的请求报文
 * 
 *
 */
public class YYPNSPushRequestData implements Serializable {

	private static final long serialVersionUID = -5547055339796978488L;
	private String tp;
	private JSONObject data;
	private JSONObject deviceinfo;
	private JSONObject appcontext;
	private JSONObject pushdata;
	/**
	 * Kept as a plain string, unlike BizPushRequestData, which holds the enum.
	 */
	private String biztype;
	private String appid;// push平台的appid
	/**
	 * Android and iOS entries are kept in separate arrays rather than one mixed list.
	 */
	private JSONArray androidPushArray;
	private JSONArray iosPushArray;
	/**
	 * Uses the same JSONObject form as the additionalParams in BizPushRequestData.
	 */
	private JSONObject additionalParams;

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public JSONObject getDeviceinfo() {
		return deviceinfo;
	}

	public void setDeviceinfo(JSONObject deviceinfo) {
		this.deviceinfo = deviceinfo;
	}

	public JSONObject getAppcontext() {
		return appcontext;
	}

	public void setAppcontext(JSONObject appcontext) {
		this.appcontext = appcontext;
	}

	public JSONObject getPushdata() {
		return pushdata;
	}

	public void setPushdata(JSONObject pushdata) {
		this.pushdata = pushdata;
	}

	public String getBiztype() {
		return biztype;
	}

	public void setBiztype(String biztype) {
		this.biztype = biztype;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public JSONArray getAndroidPushArray() {
		return androidPushArray;
	}

	public void setAndroidPushArray(JSONArray androidPushArray) {
		this.androidPushArray = androidPushArray;
	}

	public JSONArray getIosPushArray() {
		return iosPushArray;
	}

	public void setIosPushArray(JSONArray iosPushArray) {
		this.iosPushArray = iosPushArray;
	}

	public JSONObject getAdditionalParams() {
		return additionalParams;
	}

	public void setAdditionalParams(JSONObject additionalParams) {
		this.additionalParams = additionalParams;
	}

}
