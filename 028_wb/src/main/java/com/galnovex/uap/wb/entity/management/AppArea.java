/*
 * Maps an app area row to a serializable bean: name, code, enable flag, sort position, tenant,
 * icon, and creation and modification dates with their creator and reviser. The class fills no
 * value itself, so the audit fields stay null until a caller sets them.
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

/** An app area of a tenant, table wb_areas. */
@Entity
@Table(name = "wb_areas")
public class AppArea implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The id has no generator declared, so callers assign it before the first save.
	 */
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "area_name")
	private String areaName;
	@Column(name = "area_code")
	private String areaCode;
	/**
	 * The enable flag is a String, not a boolean, so any text is accepted and callers must agree
	 * on its values.
	 */
	@Column(name = "isenable")
	private String isenable;
	/**
	 * Integer, so an area without a sort value reads as null; unboxing it to int would throw.
	 */
	@Column(name = "sort")
	private Integer sort;
	@Column(name = "tenant_id")
	private String tenantId;
	@Column(name = "area_icon")
	private String areaIcon;
	/**
	 * createDate and modifyDate are mutable Dates returned as stored, so editing the returned
	 * object changes the entity.
	 */
	@Column(name = "create_date")
	private Date createDate;
	@Column(name = "creator")
	private String creator;
	@Column(name = "modify_date")
	private Date modifyDate;
	@Column(name = "reviser")
	private String reviser;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public String getIsenable() {
		return isenable;
	}
	public void setIsenable(String isenable) {
		this.isenable = isenable;
	}
	public Integer getSort() {
		return sort;
	}
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public String getAreaIcon() {
		return areaIcon;
	}
	public void setAreaIcon(String areaIcon) {
		this.areaIcon = areaIcon;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public Date getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
	public String getReviser() {
		return reviser;
	}
	public void setReviser(String reviser) {
		this.reviser = reviser;
	}
}
