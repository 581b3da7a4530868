/*
 * Maps one module URL row to a JPA entity with field access and a caller-assigned string key; the
 * class only carries values between the database and its callers. parentId is a plain column, so
 * the provider neither loads nor checks any row it refers to.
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

/** A licensed module's URL mapping, table wb_modulmappingurl. */
@Entity
@Table(name = "wb_modulmappingurl")
public class ModuleMapping implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "code")
	private String code;
	@Column(name = "name")
	private String name;
	@Column(name = "url")
	private String url;
	/**
	 * With no relationship mapping, deleting the row that parentId names leaves this row unchanged
	 * as far as JPA is concerned.
	 */
	@Column(name = "parent_id")
	private String parentId;
	@Column(name = "create_date")
	private Date createDate;
	/**
	 * system and tenant are plain strings; this class checks neither of them against another
	 * table.
	 */
	@Column(name = "system")
	private String system;
	@Column(name = "tenant")
	private String tenant;
	@Column(name = "app_id")
	private String appId;
	/**
	 * isactive and iscontrol are strings, not booleans, so flag values are whatever callers store,
	 * and comparisons must match the stored text exactly.
	 */
	@Column(name = "isactive")
	private String isactive;
	@Column(name = "iscontrol")
	private String iscontrol;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getSystem() {
		return system;
	}
	public void setSystem(String system) {
		this.system = system;
	}
	public String getTenant() {
		return tenant;
	}
	public void setTenant(String tenant) {
		this.tenant = tenant;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getIsactive() {
		return isactive;
	}
	public void setIsactive(String isactive) {
		this.isactive = isactive;
	}
	public String getIscontrol() {
		return iscontrol;
	}
	public void setIscontrol(String iscontrol) {
		this.iscontrol = iscontrol;
	}
}
