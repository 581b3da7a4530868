/*
 * Maps one menu node to a JPA entity with field access and a caller-assigned key, and guards
 * updates with optimistic locking through the version field. Nodes point to others only through a
 * plain parentId column, so any assembly of nodes into a structure is left to callers.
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

/** A node of the workbench menu, table wb_menu. */
@Entity
@Table(name = "wb_menu")
public class WBMenu implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "name")
	private String name;
	/**
	 * parentId is a plain string column; with no relationship mapping, the provider neither
	 * resolves nor checks it.
	 */
	@Column(name = "parent_id")
	private String parentId;
	@Column(name = "func_id")
	private String funcId;
	@Column(name = "layout_id")
	private String layoutId;
	@Column(name = "openview")
	private String openview;
	@Column(name = "icon")
	private String icon;
	@Column(name = "sort")
	private Integer sort;
	/**
	 * isvisible, isenable and isVirtualNode are strings rather than booleans, so each check
	 * depends on the exact text stored.
	 */
	@Column(name = "isvisible")
	private String isvisible;
	@Column(name = "isenable")
	private String isenable;
	@Column(name = "is_virtual_node")
	private String isVirtualNode;
	@Column(name = "tenant_id")
	private String tenantId;
	@Column(name = "label")
	private String label;
	/**
	 * The provider increments version on each update and adds it to the WHERE clause, so an update
	 * fails with an OptimisticLockException if another transaction changed the row first. Example:
	 * two editors load version 3, the first commit writes 4, and the second commit finds no row
	 * with version 3 and fails.
	 */
	@javax.persistence.Version
	@Column(name = "version")
	private Integer version;
	@Column(name = "create_time")
	private Timestamp createTime;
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
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getFuncId() {
		return funcId;
	}
	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}
	public String getLayoutId() {
		return layoutId;
	}
	public void setLayoutId(String layoutId) {
		this.layoutId = layoutId;
	}
	public String getOpenview() {
		return openview;
	}
	public void setOpenview(String openview) {
		this.openview = openview;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public Integer getSort() {
		return sort;
	}
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	public String getIsvisible() {
		return isvisible;
	}
	public void setIsvisible(String isvisible) {
		this.isvisible = isvisible;
	}
	public String getIsenable() {
		return isenable;
	}
	public void setIsenable(String isenable) {
		this.isenable = isenable;
	}
	public String getIsVirtualNode() {
		return isVirtualNode;
	}
	public void setIsVirtualNode(String isVirtualNode) {
		this.isVirtualNode = isVirtualNode;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public Integer getVersion() {
		return version;
	}
	/**
	 * Setting version by hand changes the value the next update is checked against, so a stale
	 * number makes that update fail.
	 */
	public void setVersion(Integer version) {
		this.version = version;
	}
	public Timestamp getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
}
