/*
 * Holds one persisted app group as a plain JPA entity with no logic of its own. The annotations
 * sit on the fields, so the provider reads and writes the fields directly, and only application
 * code uses the getters and setters. No generator is declared, so the caller must assign the
 * string key before persisting.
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

/** An app group within an area, table wb_app_groups. */
@Entity
@Table(name = "wb_app_groups")
public class AppGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The primary key is never generated here, so persisting an instance whose id is still null
	 * fails.
	 */
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "name")
	private String name;
	/**
	 * areaId is a plain string column with no relationship mapping, so the provider neither loads
	 * nor checks the row it names.
	 */
	@Column(name = "area_id")
	private String areaId;
	/**
	 * groupIndex is an Integer and is null when the column is null, so code that sorts by it or
	 * unboxes it must handle null.
	 */
	@Column(name = "group_index")
	private Integer groupIndex;
	@Column(name = "tenant_id")
	private String tenantId;
	@Column(name = "group_code")
	private String groupCode;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public Integer getGroupIndex() {
		return groupIndex;
	}
	public void setGroupIndex(Integer groupIndex) {
		this.groupIndex = groupIndex;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public String getGroupCode() {
		return groupCode;
	}
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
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
