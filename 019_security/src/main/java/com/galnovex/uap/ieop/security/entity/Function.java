/*
 * Maps a row of ieop_function as a JPA entity for a menu node, with flag columns kept as strings
 * and a parentId that ties nodes into a hierarchy. ExtFunction reads the same table with one more
 * column, menu_url, so the two classes must agree on every column they share.
 * GettingPermissionStrategy returns lists of this type as the functions a user may reach.
 */
package com.galnovex.uap.ieop.security.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 功能（菜单）节点，表 ieop_function。children 只在构造菜单树时填充，不入库。
 */
@Entity
@Table(name = "ieop_function")
public class Function implements Serializable {

	private static final long serialVersionUID = 6093152398571410273L;

	/**
	 * No generation strategy is declared, so the id must be set before the entity is persisted.
	 */
	@Id
	@Column(name = "id")
	protected String id;
	@Column(name = "func_name")
	protected String funcName;
	@Column(name = "func_code")
	protected String funcCode;
	@Column(name = "func_type")
	protected String funcType;
	@Column(name = "func_url")
	protected String funcUrl;
	@Column(name = "iscontrol")
	protected String iscontrol;
	/**
	 * The same column that ExtFunctionService sets to Y or N when a menu is started or stopped.
	 */
	@Column(name = "isactive")
	protected String isactive;
	@Column(name = "create_date")
	protected Timestamp createDate;
	@Column(name = "isleaf")
	protected String isleaf;
	/**
	 * Holds the id of the parent row in the same table; ExtFunctionService treats the value -1 as
	 * the tree root.
	 */
	@Column(name = "parent_id")
	protected String parentId;
	@Column(name = "tenant_id")
	protected String tenantId;
	@Column(name = "sys_id")
	protected String sysId;
	@Column(name = "enableaction")
	protected String enableAction;
	/**
	 * Transient, so JPA and BaseJdbcDao.columnFields both skip it; it is null unless a caller
	 * assigns a list.
	 */
	@Transient
	protected List<Function> children;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public String getFuncCode() {
		return funcCode;
	}

	public void setFuncCode(String funcCode) {
		this.funcCode = funcCode;
	}

	public String getFuncType() {
		return funcType;
	}

	public void setFuncType(String funcType) {
		this.funcType = funcType;
	}

	public String getFuncUrl() {
		return funcUrl;
	}

	public void setFuncUrl(String funcUrl) {
		this.funcUrl = funcUrl;
	}

	public String getIscontrol() {
		return iscontrol;
	}

	public void setIscontrol(String iscontrol) {
		this.iscontrol = iscontrol;
	}

	public String getIsactive() {
		return isactive;
	}

	public void setIsactive(String isactive) {
		this.isactive = isactive;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public String getIsleaf() {
		return isleaf;
	}

	public void setIsleaf(String isleaf) {
		this.isleaf = isleaf;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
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

	public String getEnableAction() {
		return enableAction;
	}

	public void setEnableAction(String enableAction) {
		this.enableAction = enableAction;
	}

	public List<Function> getChildren() {
		return children;
	}

	public void setChildren(List<Function> children) {
		this.children = children;
	}
}
