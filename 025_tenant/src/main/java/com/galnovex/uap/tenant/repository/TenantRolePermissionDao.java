/*
 * Spring Data repository for role-to-permission links, with derived queries keyed on roleId and
 * permissionId.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.TenantRolePermission;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 角色功能Dao
 * 
 * 
 */
public interface TenantRolePermissionDao extends PagingAndSortingRepository<TenantRolePermission, String>, JpaSpecificationExecutor<TenantRolePermission>
{
	/**
	 * Derived delete removing every link of the role; the int is the number of rows removed.
	 */
	public int  deleteByRoleId(String roleId);
	public List<TenantRolePermission> findByRoleId(String roleId);
	public void deleteByRoleIdAndPermissionId(String roleId,String permissionId);
	public TenantRolePermission findByRoleIdAndPermissionId(String roleId,String permissionId);

}
