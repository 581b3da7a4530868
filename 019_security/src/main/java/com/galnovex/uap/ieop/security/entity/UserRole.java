/*
 * Maps a row of ieop_role_user as a JPA entity that links one user to one role. It stores the id
 * and code of each side together with tenant_id and sys_id. ExtUserRole reads the same table
 * without those two columns and adds transient display names.
 */
package com.galnovex.uap.ieop.security.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户与角色的关联，表 ieop_role_user。
 */
@Entity
@Table(name = "ieop_role_user")
public class UserRole implements Serializable {

	private static final long serialVersionUID = 3518347307011427013L;

	/**
	 * No generator is declared, so the caller sets the id. If rows are saved through BaseJdbcDao,
	 * this is the field that idField finds for deletes.
	 */
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "user_id")
	private String userID;
	@Column(name = "role_id")
	private String roleID;
	@Column(name = "role_code")
	private String roleCode;
	@Column(name = "user_code")
	private String userCode;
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

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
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
