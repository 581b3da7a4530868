/*
 * Stand-in for the security-audit log record com.cylerel.log.security.entities.SecurityLog (not served by any
 * registry): the fields the applications fill in.
 */
package com.cylerel.log.security.entities;

import java.io.Serializable;

public class SecurityLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userCode;
	private String userIdentify;
	private String lessee;
	private String ip;
	private String system;
	private String product;
	private String userAuthType;
	private String notice;
	private String result;
	private String contentDes;
	private String category;
	private String level;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setUserIdentify(String userIdentify) {
		this.userIdentify = userIdentify;
	}

	public void setLessee(String lessee) {
		this.lessee = lessee;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setUserAuthType(String userAuthType) {
		this.userAuthType = userAuthType;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setContentDes(String contentDes) {
		this.contentDes = contentDes;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return "SecurityLog[" + "userId=" + userId + ", " + "userCode=" + userCode + ", " + "userIdentify=" + userIdentify + ", " + "lessee=" + lessee + ", " + "ip=" + ip + ", " + "system=" + system + ", " + "product=" + product + ", " + "userAuthType=" + userAuthType + ", " + "notice=" + notice + ", " + "result=" + result + ", " + "contentDes=" + contentDes + ", " + "category=" + category + ", " + "level=" + level + "]";
	}
}
