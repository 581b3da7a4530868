/*
 * Holds the two results of signing a request: the URL to call and the signature that goes with it,
 * set through the constructor or the setters.
 */
package com.galnovex.uap.tenant.utils.sign;

public class SignEntity {
	private String signURL;
	private String sign;
	public SignEntity() {
		super();
	}
	
	public SignEntity(String signURL, String sign) {
		super();
		this.signURL = signURL;
		this.sign = sign;
	}

	public String getSignURL() {
		return signURL;
	}
	public void setSignURL(String signURL) {
		this.signURL = signURL;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
