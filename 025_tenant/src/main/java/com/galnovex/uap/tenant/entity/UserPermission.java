/*
 * JPA entity for pub_tenant_user_permission: each row grants one user of a tenant one application,
 * and records who granted it and when.
 */
package com.galnovex.uap.tenant.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A user's grant to use an application of the tenant.
 */
@Entity
@Table(name = "pub_tenant_user_permission")
public class UserPermission implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String id;
	private String tenantId;
	/**
	 * The user is kept by both id and code.
	 */
	private String userId;
	private String userCode;
	/**
	 * The application is kept by id and code, as in AuthRes.
	 */
	private String resId;
	private String resCode;
	/**
	 * Id of the user who granted access, not of the grantee.
	 */
	private String authorizerId;
	/**
	 * Grant time held as text.
	 */
	private String authTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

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

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getAuthorizerId() {
		return authorizerId;
	}

	public void setAuthorizerId(String authorizerId) {
		this.authorizerId = authorizerId;
	}

	public String getAuthTime() {
		return authTime;
	}

	public void setAuthTime(String authTime) {
		this.authTime = authTime;
	}
}
