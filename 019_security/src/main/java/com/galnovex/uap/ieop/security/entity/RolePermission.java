/*
 * Maps a row of ieop_role_permission as a JPA entity that grants one item to one role. Each row
 * copies both the id and the code of the role and of the granted item. permissionType tells which
 * kind of item permissionId refers to.
 */
package com.galnovex.uap.ieop.security.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 角色拥有的权限（菜单 func / 按钮 action），表 ieop_role_permission。
 */
@Entity
@Table(name = "ieop_role_permission")
public class RolePermission implements Serializable {

	private static final long serialVersionUID = 8870417212399615766L;

	@Id
	@Column(name = "id")
	private String id;
	/**
	 * roleId and roleCode both identify the role. Nothing here ties them together, so both must be
	 * updated if the role's code changes.
	 */
	@Column(name = "role_id")
	private String roleId;
	@Column(name = "role_code")
	private String roleCode;
	/**
	 * Id of the granted item; what it points at depends on permissionType, so the two must be
	 * written together.
	 */
	@Column(name = "permission_id")
	private String permissionId;
	@Column(name = "permission_code")
	private String permissionCode;
	@Column(name = "permission_type")
	private String permissionType;
	@Column(name = "tenant_id")
	private String tenantId;
	@Column(name = "sys_id")
	private String sysId;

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

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

}
