/*
 * JPA entity for pub_tenant_role. Permissions and users attach to a role through
 * TenantRolePermission and TenantRoleUser, which both carry roleId.
 */
package com.galnovex.uap.tenant.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A role of a tenant (optionally for one application, systemCode).
 */
@Entity
@Table(name = "pub_tenant_role")
public class TenantRole {

	/**
	 * Primary key, referenced as roleId by permission and user rows.
	 */
	@Id
	private String roleId;
	private String roleName;
	/**
	 * Also carried by permission rows next to roleId.
	 */
	private String roleCode;
	private String tenantId;
	/**
	 * Null when the role is not tied to one application.
	 */
	private String systemCode;
	private String createDate;
	/**
	 * An int flag; a new object starts at 0.
	 */
	private int isactive;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getSystemCode() {
		return systemCode;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getIsactive() {
		return isactive;
	}

	public void setIsactive(int isactive) {
		this.isactive = isactive;
	}
}
