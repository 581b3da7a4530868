/*
 * Bundles one app group's name, sort index, id and default flag, all held as strings, with the
 * list of App entries in that group.
 */
package com.galnovex.uap.wb.process.model;

import com.galnovex.uap.wb.entity.management.App;

import java.util.ArrayList;
import java.util.List;

public class WBAppsVal {
	/**
	 * 应用分组名
	 */
	private String groupName;
	
	/**
	 * 应用组排序号
	 */
	private String gropIndex;
	
	private String groupId;
	
	/**
	 * 默认分组
	 */
	private String isDefault;
	
	/**
	 * app
	 */
	private List<App> apps;
	
	/**
	 * The constructor stores apps exactly as passed, null included; only setApps swaps null for an
	 * empty list.
	 */
	public WBAppsVal(String groupName, String gropIndex,String groupId, String isDefault, List<App> apps) {
		this.groupName = groupName;
		this.gropIndex = gropIndex;
		this.groupId = groupId;
		this.isDefault = isDefault;
		this.apps = apps;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGropIndex() {
		return gropIndex;
	}

	public void setGropIndex(String gropIndex) {
		this.gropIndex = gropIndex;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public List<App> getApps() {
		return apps;
	}

	/**
	 * Null becomes a new empty ArrayList, so once setApps has run, getApps cannot return null.
	 */
	public void setApps(List<App> apps) {
		if(apps == null){
			apps = new ArrayList<App>();
		}
		this.apps = apps;
	}
}
