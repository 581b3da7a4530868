/*
 * Declares data-permission queries on top of the generic IBaseService for DataPermission entities
 * with String keys. The lookups come in pairs: one method returns the matching DataPermission
 * records, and its twin ending in Sql returns a query string for the same criteria instead of
 * results. A paged search completes the set, and every method may throw a checked Exception.
 */
package com.galnovex.uap.ieop.security.service;

import com.galnovex.uap.ieop.security.entity.DataPermission;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

public interface IDataPermissionService extends IBaseService<DataPermission,String>{

	/**
	 * 检索资源类型下，资源有哪些角色具备权限
	 */
	public List<DataPermission> findAllRoleByPermId(String resourceType) throws Exception;
	/**
	 * 检索资源类型下，资源有哪些角色具备权限,返回sql查询
	 */
	public String findAllRoleByPermIdSql(String resourceType) throws Exception;
	/**
	 * 检索角色具备哪些数据权限，包括资源类型、资源主键
	 */
	public List<DataPermission> findAllPermByRoleId(String roleId, String resourceType) throws Exception;
	/**
	 * 检索角色具备哪些数据权限，包括资源类型、资源主键,返回sql查询
	 */
	public String findAllPermByRoleIdSql(String roleId, String resourceType) throws Exception;
	/**
	 * 检索用户具备哪些数据权限，在查看范围权限里
	 */
	public List<DataPermission> findAllPermByUserId(String userid,String resourceType) throws Exception;
	/**
	 * 检索用户具备哪些数据权限，在查看范围权限里,返回sql查询
	 */
	public String findAllPermByUserIdSql(String userid,String resourceType) throws Exception;
	
	/**
	 * 检索用户在某个资源上具备哪些操作权限
	 */
	public List<DataPermission> findAllPermByOperate(String userid,String resourceType,String operation) throws Exception;
	/**
	 * String counterpart of findAllPermByOperate for the same user, resource type and operation.
	 */
	public String findAllPermByOperateSql(String userid,String resourceType,String operation) throws Exception;
	/**
	 * Returns one page of permissions filtered by searchParams, with page number, size and sort
	 * taken from pageRequest.
	 */
	public Page<DataPermission> getDataPermPage(Map<String, Object> searchParams, PageRequest pageRequest ) throws Exception;
}
