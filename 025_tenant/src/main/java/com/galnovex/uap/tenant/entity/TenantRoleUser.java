/*
 * JPA entity for pub_tenant_role_user, linking one user to one TenantRole by roleId.
 */
package com.galnovex.uap.tenant.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A user holding a tenant role.
 */
@Entity
@Table(name = "pub_tenant_role_user")
public class TenantRoleUser {

	/**
	 * Its own key, so one user may hold several roles through several rows.
	 */
	@Id
	private String id;
	private String roleId;
	private String userId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
