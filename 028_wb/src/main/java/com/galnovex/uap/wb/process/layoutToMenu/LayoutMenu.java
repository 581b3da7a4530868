/*
 * Holds one layout's result as a workbench menu: the area and group ids it sits under, the app
 * menus it yields and the roles it is granted to. The class is a plain bean that callers fill
 * through its setters and read back through its getters.
 */
package com.galnovex.uap.wb.process.layoutToMenu;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** A layout turned into a workbench menu: area, group, menu and roles. */
public class LayoutMenu implements Serializable {
	private static final long serialVersionUID = 1L;
	private String areaId;
	private String groupId;
	/**
	 * Starts as an empty list, so getMenu gives null only after setMenu(null). The getter hands
	 * out this same list, so a caller that adds to it changes this object.
	 */
	private List<com.galnovex.uap.menu.entity.WBAppMenu> menu = new ArrayList<com.galnovex.uap.menu.entity.WBAppMenu>();
	private String layoutId;
	/**
	 * Starts empty like menu. setRoles keeps the caller's list itself rather than a copy, so later
	 * changes to that list show here.
	 */
	private List<com.galnovex.uap.wb.entity.extend.WBRole> roles = new ArrayList<com.galnovex.uap.wb.entity.extend.WBRole>();
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public List<com.galnovex.uap.menu.entity.WBAppMenu> getMenu() {
		return menu;
	}
	public void setMenu(List<com.galnovex.uap.menu.entity.WBAppMenu> menu) {
		this.menu = menu;
	}
	public String getLayoutId() {
		return layoutId;
	}
	public void setLayoutId(String layoutId) {
		this.layoutId = layoutId;
	}
	public List<com.galnovex.uap.wb.entity.extend.WBRole> getRoles() {
		return roles;
	}
	public void setRoles(List<com.galnovex.uap.wb.entity.extend.WBRole> roles) {
		this.roles = roles;
	}
}
