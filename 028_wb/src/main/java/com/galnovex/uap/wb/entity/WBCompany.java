/*
 * Maps a company row to a serializable bean: id, name, parent id, level and tenant id, each with a
 * plain getter and setter.
 */
package com.galnovex.uap.wb.entity;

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

/** A company node of the structure, table wb_company. */
@Entity
@Table(name = "wb_company")
public class WBCompany implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "name")
	private String name;
	/**
	 * The parent is kept as an id value only, so the company tree lives in this column and JPA
	 * does not navigate it.
	 */
	@Column(name = "parentid")
	private String parentid;
	/**
	 * Integer rather than int, so a row without a level reads as null and unboxing it would throw.
	 */
	@Column(name = "level")
	private Integer level;
	@Column(name = "tenant_id")
	private String tenantId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
