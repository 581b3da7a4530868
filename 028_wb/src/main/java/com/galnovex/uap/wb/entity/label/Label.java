/*
 * Maps a label row to a serializable bean with a parent, a group, a status, a code, a name and a
 * tenant, each through plain accessors.
 */
package com.galnovex.uap.wb.entity.label;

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

/** A label, table wb_label. */
@Entity
@Table(name = "wb_label")
public class Label implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The id has no generator and must be set before saving.
	 */
	@Id
	@Column(name = "id")
	private String id;
	/**
	 * parent is text without a JPA relation, so any label tree exists only in these values and is
	 * not loaded with the row.
	 */
	@Column(name = "parent")
	private String parent;
	@Column(name = "lgroup")
	private String lgroup;
	/**
	 * status is a free string; the entity accepts any value.
	 */
	@Column(name = "status")
	private String status;
	@Column(name = "code")
	private String code;
	@Column(name = "name")
	private String name;
	@Column(name = "tenant_id")
	private String tenantId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParent() {
		return parent;
	}
	public void setParent(String parent) {
		this.parent = parent;
	}
	public String getLgroup() {
		return lgroup;
	}
	public void setLgroup(String lgroup) {
		this.lgroup = lgroup;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
