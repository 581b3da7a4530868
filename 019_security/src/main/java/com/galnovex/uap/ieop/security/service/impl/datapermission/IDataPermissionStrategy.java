package com.galnovex.uap.ieop.security.service.impl.datapermission;

import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.service.IBaseService;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

public interface IDataPermissionStrategy extends IBaseService<DataPermission,String>{
	/**
	 * 根据资源主键获取角色id
	 * @param Id
	 * @return
	 * @throws Exception 
	 */
	public List<DataPermission> findAllRoleByPermId(String Id) throws Exception ;
	/**
	 * 根据资源主键获取角色id sql
	 * @param Id
	 * @return
	 * @throws Exception 
	 */
	public String findAllRoleByPermIdSql(String Id) throws Exception ;
	/**
	 * 根据roleId获取资源主键或者资源类型
	 * @param roleId
	 * @return
	 * @throws Exception 
	 */
	public List<DataPermission> findAllPermByRoleId(String roleId, String resourceType) throws Exception ;
	/**
	 * 根据roleId获取资源主键或者资源类型 Sql
	 * @param roleId
	 * @return
	 * @throws Exception 
	 */
	public String findAllPermByRoleIdSql(String roleId, String resourceType) throws Exception ;
	/**
	 * 根据roleId获取用户下的资源主键或者资源类型
	 * @param UserId
	 * @return
	 * @throws Exception 
	 */
	public List<DataPermission> findAllPermByUserId(String UserId, String resourceType) throws Exception ;
	
	
	/**
	 * 根据roleId获取用户下的资源主键或者资源类型
	 * @param UserId
	 * @return
	 * @throws Exception 
	 */
	public List<DataPermission> findAllPermByOperate(String UserId, String resourceType, String operate) throws Exception ;
	
	/**
	 * 根据roleId获取用户下的资源主键或者资源类型 Sql
	 * @param UserId
	 * @return
	 * @throws Exception 
	 */
	public String findAllPermByOperateSql(String UserId, String resourceType, String operate) throws Exception ;
	
	/**
	 * 根据roleId获取用户下的资源主键或者资源类型 Sql
	 * @param UserId
	 * @return
	 * @throws Exception 
	 */
	public String findAllPermByUserIdSql(String UserId, String resourceType) throws Exception ;
	
	public Page<DataPermission> getDataPermPage(Map<String, Object> searchParams,PageRequest pageRequest);
	
	public Specification<DataPermission> buildSpecification(Map<String, Object> searchParams);

}
