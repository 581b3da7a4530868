/*
 * Maps one row linking a role code to a layout key as a JPA entity with field access. It holds
 * values only, and its string key must be assigned before persisting.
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

/** A layout granted to a role, table wb_role_layoutperf. */
@Entity
@Table(name = "wb_role_layoutperf")
public class WBRoleLayoutperference implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "rolecode")
	private String rolecode;
	/**
	 * pkLayoutperference is a plain string, so the row it names is neither loaded nor checked.
	 */
	@Column(name = "pk_layoutperference")
	private String pkLayoutperference;
	@Column(name = "sort")
	private Integer sort;
	/**
	 * createtime is a java.sql.Timestamp, so it keeps sub-second precision, and this class never
	 * fills it automatically.
	 */
	@Column(name = "createtime")
	private Timestamp createtime;
	@Column(name = "tenant_id")
	private String tenantId;
	/**
	 * system and tenantId are plain strings, and this class applies neither as a filter.
	 */
	@Column(name = "system")
	private String system;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRolecode() {
		return rolecode;
	}
	public void setRolecode(String rolecode) {
		this.rolecode = rolecode;
	}
	public String getPkLayoutperference() {
		return pkLayoutperference;
	}
	public void setPkLayoutperference(String pkLayoutperference) {
		this.pkLayoutperference = pkLayoutperference;
	}
	public Integer getSort() {
		return sort;
	}
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	public Timestamp getCreatetime() {
		return createtime;
	}
	public void setCreatetime(Timestamp createtime) {
		this.createtime = createtime;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public String getSystem() {
		return system;
	}
	public void setSystem(String system) {
		this.system = system;
	}
}
