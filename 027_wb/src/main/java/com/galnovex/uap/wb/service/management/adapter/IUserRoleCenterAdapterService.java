/*
 * Declares the operations that link users and roles through the adapter layer. Most of them take
 * one string argument and return a String. The two getRole* methods return typed lists instead.
 */
package com.galnovex.uap.wb.service.management.adapter;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.wb.common.UserCenterIntegException;

import java.util.List;

import net.sf.json.JSONObject;

/**
 * getUserByRole and getUserNotByRole take net.sf.json's JSONObject, not the fastjson type imported
 * by the other adapter interfaces.
 */
public interface IUserRoleCenterAdapterService {
	String assignRoleForUser(String params) throws UserCenterIntegException;
	
	String findUsersByRoleId(String params) throws UserCenterIntegException;
	
	String assignUserForRole(String params) throws UserCenterIntegException;
	
	String findRolesByUserId(String params) throws UserCenterIntegException;
	
	String cancelRoleUserRelation(String userId, String roleId) throws UserCenterIntegException;
	
	/**
	 * Same as the overload above, with a systemCode added.
	 */
	String cancelRoleUserRelation(String userId, String roleId, String systemCode) throws UserCenterIntegException;
	
	//获取某角色关联的用户信息
	String getUserByRole(JSONObject obj) throws UserCenterIntegException;

	//获取某角色不关联的用户信息
	String getUserNotByRole(JSONObject obj) throws UserCenterIntegException;
	
	List<String> getRoleIdsByUserId(String userId) throws UserCenterIntegException;
	
	/**
	 * Gives Role entities, while getRoleIdsByUserId gives only their ids.
	 */
	List<Role> getRolesByUserId(String userId) throws UserCenterIntegException;
}
