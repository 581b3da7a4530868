/*
 * Collects the distinct permission ids of a role permission list, in first-seen order.
 */
package com.galnovex.uap.ieop.security.permission;

import com.galnovex.uap.ieop.security.entity.RolePermission;

import java.util.ArrayList;
import java.util.List;

/**
 * BasePermissionStrategy 提供对于RolePermission的通用处理，包括获取Permission Id 列表
 *
 */
public class BasePermissionStrategy {

	
	protected List getPermissionIdList(List<RolePermission> rolePerms){
		List<String> idList=new ArrayList<String>();
		if(rolePerms==null || rolePerms.size()==0){
			return idList;
		}
		for(RolePermission rolePerm : rolePerms){
			// Repeated ids are kept once, so for example [a, b, a] yields [a, b]. A null id is
			// also kept only once.
			if(!idList.contains(rolePerm.getPermissionId())){
				idList.add(rolePerm.getPermissionId());
			}		
		}
		return idList;
	}
}
