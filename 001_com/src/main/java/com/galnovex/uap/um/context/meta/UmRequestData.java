/*
 * Holds the parts of one request as a plain mutable holder: four string fields and four JSON
 * objects, each read and written through its own getter and setter. Setters store whatever they
 * receive, null included, with no checks.
 */
package com.galnovex.uap.um.context.meta;

import java.io.Serializable;

import org.json.JSONObject;

public class UmRequestData implements Serializable {
	
	
	/**
	 * Fixed version id used by Java serialization; changing it stops previously serialized
	 * instances from being read back.
	 */
	private static final long serialVersionUID = -4271427728089873816L;
	private String tp;
	private JSONObject data;
	private String serviceid;
	private JSONObject deviceinfo;
	private JSONObject appcontext;
	private JSONObject servicecontext;
	private String actionid;
	private String callback;

	
	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	/**
	 * Returns the stored JSONObject instance itself, so edits made through the result change this
	 * holder; the other JSON getters behave the same way.
	 */
	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public String getServiceid() {
		return serviceid;
	}

	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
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

	public JSONObject getServicecontext() {
		return servicecontext;
	}

	public void setServicecontext(JSONObject servicecontext) {
		this.servicecontext = servicecontext;
	}

	public String getActionid() {
		return actionid;
	}

	public void setActionid(String actionid) {
		this.actionid = actionid;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

}
