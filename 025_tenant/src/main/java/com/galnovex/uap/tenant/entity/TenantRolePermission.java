/*
 * JPA entity for pub_tenant_role_permission: each row links one role to one permission.
 */
package com.galnovex.uap.tenant.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A permission given to a tenant role.
 */
@Entity
@Table(name = "pub_tenant_role_permission")
public class TenantRolePermission {

	/**
	 * Its own key, so one role may hold many permissions across many rows.
	 */
	@Id
	private String id;
	/**
	 * The role is named by both id and code, as TenantRole carries both.
	 */
	private String roleId;
	private String roleCode;
	private String permissionId;
	private String permissionCode;
	/**
	 * Free text; the kinds of permission are not listed in this entity.
	 */
	private String permissionType;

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

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public String getPermissionId() {
		return permissionId;
	}

	public void setPermissionId(String permissionId) {
		this.permissionId = permissionId;
	}

	public String getPermissionCode() {
		return permissionCode;
	}

	public void setPermissionCode(String permissionCode) {
		this.permissionCode = permissionCode;
	}

	public String getPermissionType() {
		return permissionType;
	}

	public void setPermissionType(String permissionType) {
		this.permissionType = permissionType;
	}
}
