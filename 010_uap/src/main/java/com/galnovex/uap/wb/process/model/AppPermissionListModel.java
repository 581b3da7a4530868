/*
 * Splits a role's apps into a checked list and an unchecked list of flat tree nodes, where each
 * app points to its group through pid and each group points to "root". The constructor does all
 * the work in one pass over the apps, using the given checked app ids. A group node is added to a
 * list right after the first app of that group that lands there. The two lists are then exposed
 * through plain accessors together with the role.
 */
package com.galnovex.uap.wb.process.model;

import com.galnovex.uap.app.entity.App;
import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.wb.entity.management.AppGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppPermissionListModel implements Serializable {
	
	private List<AppPermissionVO>  checked;
	private List<AppPermissionVO> unchecked;
	private Role role;
	
	/**
	 * When appList or appGroupList is null, checked and unchecked stay null. Otherwise checkappIds
	 * must be non-null, because contains is called on it for every app.
	 */
	public AppPermissionListModel(List<App> appList,List<AppGroup> appGroupList,List<String> checkappIds,Role role ) {
		this.role = role;
		if(appList!=null&&appGroupList!=null){
			List<AppPermissionVO> checkvolist = new ArrayList<AppPermissionVO>();
			List<AppPermissionVO> uncheckvolist = new ArrayList<AppPermissionVO>();
			List<String> checkedGroupIds = new ArrayList<String>();
			List<String> uncheckedGroupIds = new ArrayList<String>();
			// Maps group id to group; if two groups share an id, the later one wins.
			Map<String,AppGroup> groupMap = new HashMap<String, AppGroup>();
			for(AppGroup group : appGroupList){
				groupMap.put(group.getId(), group);
			}
			for(App a : appList){
				// Each app goes into exactly one of the two lists, so a group can appear in both.
				// For example, with apps A1 and A2 in group G1 and only A1 checked, the result is
				// checked=[A1,G1] and unchecked=[A2,G1].
				if(checkappIds.contains(a.getId())){
					checkvolist.add(new AppPermissionVO(a));
					// An app whose group id is not among the given groups is added without any
					// group node.
					if(groupMap.containsKey(a.getGroupId()) && !checkedGroupIds.contains(a.getGroupId())){
						checkvolist.add(new AppPermissionVO(groupMap.get(a.getGroupId())));
						checkedGroupIds.add(a.getGroupId());
					}
				}else{
					uncheckvolist.add(new AppPermissionVO(a));
					if(groupMap.containsKey(a.getGroupId())&& !uncheckedGroupIds.contains(a.getGroupId())){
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



	/**
	 * This is an inner, non-static class, so every instance keeps a reference to the enclosing
	 * model and can only be created through one.
	 */
	public class AppPermissionVO implements Serializable {
		private String id;
		private String pid;
		private String appName;
		private String appCode;
		public AppPermissionVO(App app){
			this.id = app.getId();
			this.pid = app.getGroupId();
			this.appName = app.getAppName();
			this.appCode = app.getAppCode();
		}	
		public AppPermissionVO(AppGroup group){
			this.id = group.getId();
			// Group nodes hang under the fixed parent "root", while app nodes use their group id
			// as parent, which gives a two-level tree.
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
}
