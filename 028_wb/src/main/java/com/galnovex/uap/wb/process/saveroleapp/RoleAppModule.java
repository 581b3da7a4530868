/*
 * Holds a role's id and code together with the apps checked for it. The list holds App beans and
 * is read and replaced as a whole through its getter and setter.
 */
package com.galnovex.uap.wb.process.saveroleapp;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The apps checked for a role in the role-app grant dialog. */
public class RoleAppModule implements Serializable {
	private static final long serialVersionUID = 1L;
	private String roleId;
	private String roleCode;
	/**
	 * Starts empty, so a role with nothing checked gives an empty list rather than null;
	 * setCheckedItems keeps the caller's list itself.
	 */
	private List<App> checkedItems = new ArrayList<App>();
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getRoleCode() {
		return roleCode;
	}
	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}
	public List<App> getCheckedItems() {
		return checkedItems;
	}
	public void setCheckedItems(List<App> checkedItems) {
		this.checkedItems = checkedItems;
	}
}
