/*
 * Spring Data repository for DataPermission rows. Besides the inherited paging, sorting and
 * Specification queries, it has derived finders that list the permissions tied to a resource (by
 * id or code) or to a role (by id or code).
 */
package com.galnovex.uap.ieop.security.repository;

import com.galnovex.uap.ieop.security.entity.DataPermission;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface DataPermissionDao extends PagingAndSortingRepository<DataPermission,String>,JpaSpecificationExecutor<DataPermission> {
	/**
	 * The JPQL takes the largest stored id and adds one, so the value is derived from the current
	 * rows rather than from a database sequence.
	 */
	@Query("select max(dp.id)+1 from DataPermission dp")
	long getNextId();
	/**
	 * 根据按资源Id查询用户/数据权限关联表
	 * @param resourceId
	 * @return
	 */
	List<DataPermission> findByResourceId(String resourceId);		
	/**
	 * 根据资源代码查询用户/数据权限关联表
	 * @param resourceCode
	 * @return
	 */
	List<DataPermission> findByResourceCode(String resourceCode);
	/**
	 * 根据按角色Id查询用户/数据权限关联表
	 * @param roleId
	 * @return
	 */
	List<DataPermission> findByRoleID(String roleId);		
	/**
	 * 根据角色代码查询角色/数据权限关联表
	 * @param roleCode
	 * @return
	 */
	List<DataPermission> findByRoleCode(String roleCode);
}
