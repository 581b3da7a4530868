/*
 * Carries one row linking a role id to a layout id as a JPA entity using field access. It has no
 * behavior beyond its accessors, and the caller must set its string key before persisting.
 */
package com.galnovex.uap.wb.entity.management;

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

/** A role-layout row as the role design reads it, table wb_role_layout. */
@Entity
@Table(name = "wb_role_layout")
public class RoleLayout implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	/**
	 * roleid and layoutid are plain strings with no foreign-key mapping, so related rows are
	 * neither loaded nor validated.
	 */
	@Column(name = "roleid")
	private String roleid;
	@Column(name = "layoutid")
	private String layoutid;
	@Column(name = "label")
	private String label;
	@Column(name = "tenant_id")
	private String tenantId;
	/**
	 * sort is a nullable Integer, so code that orders by it must decide where null values fall.
	 */
	@Column(name = "sort")
	private Integer sort;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRoleid() {
		return roleid;
	}
	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}
	public String getLayoutid() {
		return layoutid;
	}
	public void setLayoutid(String layoutid) {
		this.layoutid = layoutid;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public Integer getSort() {
		return sort;
	}
	public void setSort(Integer sort) {
		this.sort = sort;
	}
}
