/*
 * Declares the role operations that the adapter layer offers over the user center, and every
 * method can throw UserCenterIntegException. Nine methods hand back their result as a String.
 * findByRoleId and getByIds instead return typed entities. createRole and updateRole take a map of
 * parameters, while deleteRole takes a single string.
 */
package com.galnovex.uap.wb.service.management.adapter;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.extend.WBRole;

import java.util.List;
import java.util.Map;

/**
 * 角色管理适配层接口
 */
public interface IRoleCenterAdapterService {

	/**
	 * pagingList and listWithPaging have the same parameters, ps and pn included, all passed as
	 * strings.
	 */
	String pagingList(String systemCode, String tenantId, String ps, String pn, String sortType) throws UserCenterIntegException;

	String findAllRoles(String systemCode, String tenantId) throws UserCenterIntegException;
	
	String listWithPaging(String systemCode, String tenantId, String ps, String pn, String sortType) throws UserCenterIntegException;

	public String createRole(Map<String, String> params) throws UserCenterIntegException;

	public String updateRole(Map<String, String> params) throws UserCenterIntegException;
	
	public String deleteRole(String params) throws UserCenterIntegException;

	public String findOneRole(String id) throws UserCenterIntegException;
	
	/**
	 * Returns the WBRole entity, whereas findOneRole returns a String for a lookup by id.
	 */
	public WBRole findByRoleId(String pk) throws UserCenterIntegException;
	
	public String findRolesByIds(String pks) throws UserCenterIntegException;

	/**
	 * Returns entities of the security Role type rather than WBRole.
	 */
	public List<Role> getByIds(String ids) throws UserCenterIntegException;
	
	public String findRolesByCodes(String codes) throws UserCenterIntegException;
}
