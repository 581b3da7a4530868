/*
 * Holds one app checked for a role: its id, two separate codes and the area and group it sits
 * under. RoleAppModule gathers these in its checkedItems list.
 */
package com.galnovex.uap.wb.process.saveroleapp;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** An app checked in the role-app grant dialog. */
public class App implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * code and appCode are two independent fields; nothing here keeps them equal.
	 */
	private String code;
	private String appCode;
	/**
	 * areaId and groupId place the app within an area and a group, the same pair of ids LayoutMenu
	 * carries.
	 */
	private String areaId;
	private String groupId;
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
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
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
}
