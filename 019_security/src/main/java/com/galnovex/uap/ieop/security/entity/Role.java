/*
 * Maps a row of ieop_role as a JPA entity for a role, identified both by id and by roleCode.
 * UserRole, ExtUserRole and RolePermission rows copy the id and the code, so a role's code appears
 * in those tables as well as here.
 */
package com.galnovex.uap.ieop.security.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 角色，表 ieop_role（子类实体如 WBRole 以 dtype 列区分）。
 */
@Entity
@Table(name = "ieop_role")
public class Role implements Serializable {

	private static final long serialVersionUID = -7424826618545431960L;

	/**
	 * No generator is declared, so the caller assigns the id before saving.
	 */
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "role_code")
	private String roleCode;
	@Column(name = "role_name")
	private String roleName;
	@Column(name = "isactive")
	private String isActive;
	@Column(name = "tenant_id")
	private String tenantId;
	@Column(name = "role_type")
	private String roleType;
	@Column(name = "create_date")
	private Timestamp createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

}
