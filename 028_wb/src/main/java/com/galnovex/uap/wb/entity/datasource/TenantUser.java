/*
 * Maps a tenant membership row to a serializable bean linking a tenant id to a user id and a user
 * code; JPQL refers to it as WBTenantUser.
 */
package com.galnovex.uap.wb.entity.datasource;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/** A tenant user as the data-source registry reads it, table wb_tenant_user. */
@Entity(name = "WBTenantUser")
@Table(name = "wb_tenant_user")
public class TenantUser implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	/**
	 * tenantId and userId are plain id columns without JPA relations or a declared unique
	 * constraint, so the mapping allows one user to appear twice in a tenant.
	 */
	@Column(name = "tenant_id")
	private String tenantId;
	@Column(name = "user_id")
	private String userId;
	@Column(name = "user_code")
	private String userCode;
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
}
