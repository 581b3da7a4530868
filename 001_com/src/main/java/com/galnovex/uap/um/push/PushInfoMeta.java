/*
 * Serializable holder of one mobile app's push settings, filled by PushServiceFactory from that
 * app's push.configure file and cached per app id. Send threads read the platform URL and company
 * credentials for Android requests, and the certificate paths and passwords for APNS. They choose
 * between the dev and the product certificate by isProduct.
 */
package com.galnovex.uap.um.push;

import java.io.Serializable;

/**
 * 手机端推送信息
 * 
 *
 */
public class PushInfoMeta implements Serializable {
	private static final long serialVersionUID = -6827722536988854127L;
	/**
	 * Mobile app id that PushServiceFactory uses as the cache key; requests to the platform send
	 * pushAppid instead.
	 */
	private String appid;
	private String pushAppid;// push自身的APPID
	private String pushUrl;
	private String companyid;
	private String companypwd;
	/**
	 * Parsed from push.product, which defaults to false; when true, senders use pushProPath and
	 * pushProPass and ask javapns for production delivery.
	 */
	private boolean isProduct;
	/**
	 * Path of the certificate file found in the app's pushdevelop folder; pushProPath is taken the
	 * same way from pushproduct.
	 */
	private String pushDevPath;
	private String pushProPath;
	private String pushDevPass;
	private String pushProPass;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPushAppid() {
		return pushAppid;
	}

	public void setPushAppid(String pushAppid) {
		this.pushAppid = pushAppid;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public String getCompanypwd() {
		return companypwd;
	}

	public void setCompanypwd(String companypwd) {
		this.companypwd = companypwd;
	}

	public boolean isProduct() {
		return isProduct;
	}

	public void setProduct(boolean isProduct) {
		this.isProduct = isProduct;
	}

	public String getPushDevPath() {
		return pushDevPath;
	}

	public void setPushDevPath(String pushDevPath) {
		this.pushDevPath = pushDevPath;
	}

	public String getPushProPath() {
		return pushProPath;
	}

	public void setPushProPath(String pushProPath) {
		this.pushProPath = pushProPath;
	}

	public String getPushDevPass() {
		return pushDevPass;
	}

	public void setPushDevPass(String pushDevPass) {
		this.pushDevPass = pushDevPass;
	}

	public String getPushProPass() {
		return pushProPass;
	}

	public void setPushProPass(String pushProPass) {
		this.pushProPass = pushProPass;
	}

}
