package com.galnovex.uap.ieop.security.service;

import com.galnovex.uap.ieop.security.entity.IEntry.SerializablePermission;

import java.util.Set;

/**
 * All results are Sets, so a permission or role reached through several roles appears once.
 */
public interface IPermissionResService {
	
	
	/**
	 * 获取当前用户 菜单、功能、操作 权限（关系型字符串）
	 */
	public Set<String> getStringPermission(String userId);
	
	/**
	 * 获取当前用户 菜单、功能、操作 权限（关系型字符串 - permissionType)
	 */
	public Set<String> getStringPermission(String userId, String permissionType);
	
	
	/**
	 * 获取当前用户 菜单、功能、操作 权限（对象类型）
	 */
	public Set<SerializablePermission> getObjectPermission(String userId) ;
		
	/**
	 * 获取当前用户 菜单、功能、操作 权限（对象类型 - permissionType）
	 */
	public Set<SerializablePermission> getObjectPermission(String userId, String permissionType);
	
	/**
	 * 获取用户角色信息
	 */
	public Set<String> getRoles(String userId);
}
