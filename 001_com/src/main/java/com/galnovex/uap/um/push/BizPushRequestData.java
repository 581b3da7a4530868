/*
 * Serializable bean holding the shared parameters of one push request: business type, company id,
 * mobile app id, extra JSON parameters, a result flag with its message, and a batch of push
 * messages.
 */
package com.galnovex.uap.um.push;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 推送云平台公共参数
 * 
 *
 */
public class BizPushRequestData implements Serializable {

	private static final long serialVersionUID = -1434865116057258992L;
	/**
	 * Holds the enum itself; its toString gives the lowercase value written into request JSON,
	 * e.g. "sendmessage".
	 */
	private BizTypeEnum biztype;
	private String companyid;
	private String maappid;
	private JSONObject additionalParams;
	/**
	 * Starts as true, so a new object reports success until setFlag(false) is called.
	 */
	private boolean flag = true;
	private String msg;
	/**
	 * The setter and getter pass the array reference through unchanged, so the caller and this
	 * bean share one array.
	 */
	private BizPushMsg[] pushmsgs;

	public BizTypeEnum getBiztype() {
		return biztype;
	}

	public void setBiztype(BizTypeEnum biztype) {
		this.biztype = biztype;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public String getMaappid() {
		return maappid;
	}

	public void setMaappid(String maappid) {
		this.maappid = maappid;
	}

	public JSONObject getAdditionalParams() {
		return additionalParams;
	}

	public void setAdditionalParams(JSONObject additionalParams) {
		this.additionalParams = additionalParams;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public BizPushMsg[] getPushmsgs() {
		return pushmsgs;
	}

	public void setPushmsgs(BizPushMsg[] pushmsgs) {
		this.pushmsgs = pushmsgs;
	}

}
