/*
 * Models one node of the side bar as a tree. A node carries its display fields (name, icon,
 * status, target, open view, location, URL type), its menu and area ids, a license flag and a
 * default marker, and holds its children as further SideBarMenu nodes. A whole menu is built by
 * adding nodes to their parents' children lists, to any depth.
 */
package com.galnovex.uap.wb.process.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** A node of the workbench side bar (area, group or app menu). */
public class SideBarMenu implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * Kept as free text; nothing here limits its values.
	 */
	private String menustatus;
	private String icon;
	private String target;
	private String openview;
	/**
	 * Kept apart from id, so a node's own id and the menu it points to may differ.
	 */
	private String menuId;
	private String location;
	private String urltype;
	private String areaId;
	/**
	 * A primitive int, so a node whose flag is never set reads 0, never null.
	 */
	private int licenseControlFlag;
	/**
	 * A String, not a boolean, so it can be null; compare its text rather than treating it as a
	 * true or false flag.
	 */
	private String isDefault;
	/**
	 * Starts empty, so a leaf has an empty children list rather than null unless setChildren(null)
	 * is called. Callers must keep the nodes a tree: a node reachable from its own children would
	 * send any recursive walk into endless recursion.
	 */
	private List<SideBarMenu> children = new ArrayList<SideBarMenu>();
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
	public String getMenustatus() {
		return menustatus;
	}
	public void setMenustatus(String menustatus) {
		this.menustatus = menustatus;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getOpenview() {
		return openview;
	}
	public void setOpenview(String openview) {
		this.openview = openview;
	}
	public String getMenuId() {
		return menuId;
	}
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getUrltype() {
		return urltype;
	}
	public void setUrltype(String urltype) {
		this.urltype = urltype;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public int getLicenseControlFlag() {
		return licenseControlFlag;
	}
	public void setLicenseControlFlag(int licenseControlFlag) {
		this.licenseControlFlag = licenseControlFlag;
	}
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
	public List<SideBarMenu> getChildren() {
		return children;
	}
	/**
	 * Keeps the given list itself, so later changes to it show in this node.
	 */
	public void setChildren(List<SideBarMenu> children) {
		this.children = children;
	}
}
