/*
 * JPA entity for one data permission row. Two fields map the role_id column: roleID is the
 * writable mapping and roleId a read-only one, so JPA writes the column once. Both setters update
 * both fields, and getRoleId falls back to roleID. The resource object code and name are
 * transient. An id is filled in just before insert when none was given.
 */
package com.galnovex.uap.ieop.security.entity;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 数据权限：角色对某类资源（resourceCode / resourcetypecode）中某个资源（resourceId）的某种操作（operate），
 * 表 ieop_datapermission。roleID 与 roleId 是同一列 role_id 的两种写法。
 */
@Entity
@Table(name = "ieop_datapermission")
public class DataPermission implements Serializable {

	private static final long serialVersionUID = -3301985463180950853L;

	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "resource_id")
	private String resourceId;
	@Column(name = "resource_code")
	private String resourceCode;
	@Column(name = "operate")
	private String operate;
	/**
	 * The only mapping that writes role_id.
	 */
	@Column(name = "role_id")
	private String roleID;
	/**
	 * Read-only view of role_id: never included in inserts or updates.
	 */
	@Column(name = "role_id", insertable = false, updatable = false)
	private String roleId;
	@Column(name = "role_code")
	private String roleCode;
	@Column(name = "resourcetypecode")
	private String resourcetypecode;
	@Column(name = "sys_id")
	private String sysId;
	@Column(name = "tenant_id")
	private String tenantId;
	/** 资源对象编码、名称：由资源所属系统转换得到，不入库 */
	@Transient
	private String resoureObjectCode;
	@Transient
	private String resourceOjectName;

	/** 新增的授权没有主键时，同其他安全服务一样给 32 位 UUID */
	@PrePersist
	void newId() {
		// A 36-character UUID string loses its 4 hyphens to give 32 characters; an id set by the
		// caller is kept.
		if (id == null)
			id = UUID.randomUUID().toString().replaceAll("-", "");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
		// Keeps roleId equal too, so getRoleId sees the new value before the entity is reloaded.
		this.roleId = roleID;
	}

	public String getRoleId() {
		// Falls back to roleID whenever roleId is null.
		return roleId != null ? roleId : roleID;
	}

	public void setRoleId(String roleId) {
		// Goes through setRoleID so both fields always change together.
		setRoleID(roleId);
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public String getResourcetypecode() {
		return resourcetypecode;
	}

	public void setResourcetypecode(String resourcetypecode) {
		this.resourcetypecode = resourcetypecode;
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

	public String getResoureObjectCode() {
		return resoureObjectCode;
	}

	public void setResoureObjectCode(String resoureObjectCode) {
		this.resoureObjectCode = resoureObjectCode;
	}

	public String getResourceOjectName() {
		return resourceOjectName;
	}

	public void setResourceOjectName(String resourceOjectName) {
		this.resourceOjectName = resourceOjectName;
	}
}
