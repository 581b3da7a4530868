/*
 * Maps one user-group row to a JPA entity with field access and a caller-assigned string key. It
 * carries values only and applies no validation or defaults.
 */
package com.galnovex.uap.wb.entity.management.usergroup;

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

/** A user group, table wb_user_group. */
@Entity
@Table(name = "wb_user_group")
public class UserGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "code")
	private String code;
	@Column(name = "name")
	private String name;
	/**
	 * pid is a plain string column with no relationship mapping, so the provider neither loads nor
	 * checks the row it names.
	 */
	@Column(name = "pid")
	private String pid;
	/**
	 * isenable is a string flag, so filters must match the exact stored text.
	 */
	@Column(name = "isenable")
	private String isenable;
	/**
	 * sysId and tenantId are plain strings, and this class applies neither as a filter.
	 */
	@Column(name = "sys_id")
	private String sysId;
	@Column(name = "tenant_id")
	private String tenantId;
	/**
	 * createTime and reviceTime are Strings, not date types. This class enforces no format on
	 * them, and comparisons on the Java side are text comparisons.
	 */
	@Column(name = "create_time")
	private String createTime;
	@Column(name = "creator")
	private String creator;
	@Column(name = "revice_time")
	private String reviceTime;
	@Column(name = "reviser")
	private String reviser;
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
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getIsenable() {
		return isenable;
	}
	public void setIsenable(String isenable) {
		this.isenable = isenable;
	}
	public String getSysId() {
		return sysId;
	}
	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getReviceTime() {
		return reviceTime;
	}
	public void setReviceTime(String reviceTime) {
		this.reviceTime = reviceTime;
	}
	public String getReviser() {
		return reviser;
	}
	public void setReviser(String reviser) {
		this.reviser = reviser;
	}
}
