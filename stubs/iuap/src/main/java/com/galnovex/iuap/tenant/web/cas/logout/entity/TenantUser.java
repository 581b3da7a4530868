/*
 * Stand-in for the platform's cached login user (com.galnovex.iuap.tenant.web.cas.logout.entity, not served by any
 * registry): the user a web application keeps in the cache after login, as a JSON-friendly bean.
 */
package com.galnovex.iuap.tenant.web.cas.logout.entity;

import java.io.Serializable;

public class TenantUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userCode;
	private String userName;
	private String tenantId;
	private String userMobile;
	private String userEmail;
	private long loginTs;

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public long getLoginTs() {
		return loginTs;
	}

	public void setLoginTs(long loginTs) {
		this.loginTs = loginTs;
	}
}
