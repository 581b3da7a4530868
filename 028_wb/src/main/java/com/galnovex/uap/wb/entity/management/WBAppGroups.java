/*
 * Reads the same table that AppGroup maps, but as a narrower JPA entity that maps only five of its
 * columns. Inserts and updates made through this class therefore leave the other columns out. The
 * caller must supply the string key.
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

/** An app group as the personal desktop reads it (JPQL property "Id"), table wb_app_groups. */
@Entity
@Table(name = "wb_app_groups")
public class WBAppGroups implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The key field is spelled Id, and under field access that spelling is the attribute name JPQL
	 * must use. The getter and setter keep the usual getId and setId names.
	 */
	@Id
	@Column(name = "id")
	private String Id;
	@Column(name = "name")
	private String name;
	@Column(name = "area_id")
	private String areaId;
	@Column(name = "group_index")
	private Integer groupIndex;
	@Column(name = "tenant_id")
	private String tenantId;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		this.Id = id;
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
}
