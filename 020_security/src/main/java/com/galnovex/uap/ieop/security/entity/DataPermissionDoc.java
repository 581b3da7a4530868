/*
 * Maps a data-permission document, keyed by pk_doc, to a role by role id and role code. The entity
 * has no @Table, so its table name comes from the class name.
 */
package com.galnovex.uap.ieop.security.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;

@Entity
@NamedQuery(name = "DataPermissionDoc.findAll", query = "SELECT m FROM DataPermissionDoc m")
public class DataPermissionDoc implements Serializable {

	private static final long serialVersionUID = 4669568593080460403L;
	@Id
	@Column(name = "pk_doc")
	protected String pk_doc;
	@Column(name = "role_id")
	protected String roleId;
	@Column(name = "role_code")
	protected String roleCode;

	public String getPk_doc() {
		return pk_doc;
	}

	public void setPk_doc(String pk_doc) {
		this.pk_doc = pk_doc;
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

}
