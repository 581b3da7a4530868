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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserIdentify() {
		return userIdentify;
	}

	public void setUserIdentify(String userIdentify) {
		this.userIdentify = userIdentify;
	}

	public String getLessee() {
		return lessee;
	}

	public void setLessee(String lessee) {
		this.lessee = lessee;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getUserAuthType() {
		return userAuthType;
	}

	public void setUserAuthType(String userAuthType) {
		this.userAuthType = userAuthType;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getContentDes() {
		return contentDes;
	}

	public void setContentDes(String contentDes) {
		this.contentDes = contentDes;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return "SecurityLog[" + "userId=" + userId + ", " + "userCode=" + userCode + ", " + "userIdentify=" + userIdentify + ", " + "lessee=" + lessee + ", " + "ip=" + ip + ", " + "system=" + system + ", " + "product=" + product + ", " + "userAuthType=" + userAuthType + ", " + "notice=" + notice + ", " + "result=" + result + ", " + "contentDes=" + contentDes + ", " + "category=" + category + ", " + "level=" + level + "]";
	}
}
