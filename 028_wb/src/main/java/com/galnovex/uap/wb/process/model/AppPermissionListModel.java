/*
 * Splits apps into checked and unchecked lists of flat rows for a permission view of one role. The
 * constructor indexes groups by id, walks the apps in order, and puts each app on the checked side
 * when its id is in checkappIds and on the unchecked side otherwise. Right after the first app of
 * each group on a side, that group's row is added. App rows carry their group id as pid and group
 * rows carry "root", giving two levels.
 */
package com.galnovex.uap.wb.process.model;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.AppGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppPermissionListModel implements Serializable{

	public class AppPermissionVO implements Serializable {
		private String id;
		private String pid;
		private String appName;
		private String appCode;
		
		public AppPermissionVO(App cur){
			this.id = cur.getId();
			this.pid = cur.getGroupId();
			this.appName = cur.getAppName();
			this.appCode = cur.getAppCode();
		}
		
		/**
		 * Group rows take the fixed parent "root" and an empty code, which tells them apart from
		 * app rows.
		 */
		public AppPermissionVO(AppGroup group){
			this.id = group.getId();
			this.pid = "root";
			this.appName = group.getName();
			this.appCode = "";
		}
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getPid() {
			return pid;
		}
		public void setPid(String pid) {
			this.pid = pid;
		}
		public String getAppName() {
			return appName;
		}
		public void setAppName(String appName) {
			this.appName = appName;
		}
		public String getAppCode() {
			return appCode;
		}
		public void setAppCode(String appCode) {
			this.appCode = appCode;
		}
	}
		
	private List<AppPermissionVO> checked;
	
	private List<AppPermissionVO> unchecked;
	
	private Role role;
	
	/**
	 * If appList or appGroupList is null, only role is set and both lists stay null. When both are
	 * given, checkappIds must be non-null, since contains is called on it for each app.
	 */
	public AppPermissionListModel(List<App> appList,List<AppGroup> appGroupList,List<String> checkappIds,Role role){
		this.role = role;
		if(appList!=null && appGroupList!=null){
			List<AppPermissionVO> checkvolist = new ArrayList<AppPermissionVO>();
			List<AppPermissionVO> uncheckvolist = new ArrayList<AppPermissionVO>();
			List<String> checkedGroupIds = new ArrayList<String>();
			List<String> uncheckedGroupIds = new ArrayList<String>();
			Map<String,AppGroup> groupMap = new HashMap<String,AppGroup>();
			// A later group with the same id replaces an earlier one in the map.
			for (AppGroup group : appGroupList) {
				groupMap.put(group.getId(), group);
			}
			for(App a:appList){
				if(checkappIds.contains(a.getId())){
					checkvolist.add(new AppPermissionVO(a));
					// Example: apps A1 and A2 in group G, both checked, give rows A1, G, A2;
					// checkedGroupIds keeps G from being added twice. An app whose group id is not
					// in the map gets no group row.
					if(groupMap.containsKey(a.getGroupId()) && !checkedGroupIds.contains(a.getGroupId())){
						checkvolist.add(new AppPermissionVO(groupMap.get(a.getGroupId())));
						checkedGroupIds.add(a.getGroupId());
					}
				}else{
					uncheckvolist.add(new AppPermissionVO(a));
					// This side keeps its own group ids, so a group with apps on both sides gets
					// one row in each list.
					if(groupMap.containsKey(a.getGroupId()) && !uncheckedGroupIds.contains(a.getGroupId())){
						uncheckvolist.add(new AppPermissionVO(groupMap.get(a.getGroupId())));
						uncheckedGroupIds.add(a.getGroupId());
					}
				}
			}
			this.checked = checkvolist;
			this.unchecked = uncheckvolist;
		}
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public List<AppPermissionVO> getChecked() {
		return checked;
	}

	public void setChecked(List<AppPermissionVO> checked) {
		this.checked = checked;
	}

	public List<AppPermissionVO> getUnchecked() {
		return unchecked;
	}

	public void setUnchecked(List<AppPermissionVO> unchecked) {
		this.unchecked = unchecked;
	}	
}
