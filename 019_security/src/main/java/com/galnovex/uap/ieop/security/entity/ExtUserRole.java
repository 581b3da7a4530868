/*
 * Maps a row of ieop_role_user as a JPA entity that links a user to a role by both id and code,
 * plus display names that are not stored. It reads the same table as UserRole but leaves out the
 * tenant_id and sys_id columns.
 */
package com.galnovex.uap.ieop.security.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 用户与角色的关联（扩展视图，带用户名、角色名），表 ieop_role_user。
 */
@Entity
@Table(name = "ieop_role_user")
public class ExtUserRole implements Serializable {

	private static final long serialVersionUID = -1830917035442880116L;

	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "role_id")
	private String roleID;
	@Column(name = "role_code")
	private String roleCode;
	@Column(name = "user_id")
	private String userID;
	@Column(name = "user_code")
	private String userCode;
	/**
	 * Both names are transient: JPA neither loads nor saves them, so they stay null until a caller
	 * sets them after the row is loaded.
	 */
	@Transient
	private String userName;
	@Transient
	private String roleName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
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

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

}
