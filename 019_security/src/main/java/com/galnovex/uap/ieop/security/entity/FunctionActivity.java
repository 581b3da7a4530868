/*
 * Maps a row of ieop_function_activity as a JPA entity for an action under a function, tied to
 * that function by both funcID and funcCode. GettingPermissionStrategy returns lists of these as
 * the activities a user holds. The same objects can also be filled by JDBC row mapping, which is
 * why two setters write the function id.
 */
package com.galnovex.uap.ieop.security.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 功能按钮（四级菜单），表 ieop_function_activity。
 */
@Entity
@Table(name = "ieop_function_activity")
public class FunctionActivity implements Serializable {

	private static final long serialVersionUID = -4020153265366016512L;

	/**
	 * No generator is declared, so callers assign the id before saving.
	 */
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "activity_name")
	private String activityName;
	@Column(name = "activity_code")
	private String activityCode;
	@Column(name = "activity_url")
	private String activityUrl;
	/**
	 * Id of the owning row in ieop_function. funcCode repeats that row's code, so the two fields
	 * should name the same function.
	 */
	@Column(name = "func_id")
	private String funcID;
	@Column(name = "func_code")
	private String funcCode;
	@Column(name = "isactive")
	private String isactive;
	@Column(name = "tenant_id")
	private String tenantId;
	@Column(name = "sys_id")
	private String sysId;
	@Column(name = "create_date")
	private Timestamp createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityCode() {
		return activityCode;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	public String getFuncID() {
		return funcID;
	}

	public void setFuncID(String funcID) {
		this.funcID = funcID;
	}

	public String getFuncCode() {
		return funcCode;
	}

	public void setFuncCode(String funcCode) {
		this.funcCode = funcCode;
	}

	public String getIsactive() {
		return isactive;
	}

	public void setIsactive(String isactive) {
		this.isactive = isactive;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	/**
	 * JDBC 行映射时 func_id 列对应的属性名。
	 */
	public void setFuncId(String funcId) {
		// Writes the same field as setFuncID, so a value mapped through either property name is
		// returned by getFuncID.
		this.funcID = funcId;
	}

}
