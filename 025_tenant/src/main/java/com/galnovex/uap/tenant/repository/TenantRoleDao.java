/*
 * Spring Data repository for TenantRole: the derived finders return roles whatever their isactive
 * value, while each @Query method keeps only rows with isactive = 1.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.TenantRole;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * 租户角色
 * 
 * 
 */
public interface TenantRoleDao extends PagingAndSortingRepository<TenantRole, String>, JpaSpecificationExecutor<TenantRole>
{
	/**
	 * Derived from the tenantId property; inactive roles are included.
	 */
	public List<TenantRole> findBytenantId(String pk_tenant);
	
	public TenantRole findByRoleId(String pk_role);

	/**
	 * 依据SystemCode和租户id  查询角色列表
	 * @param SystemCode
	 * @param tenantId
	 * @return
	 */
	public List<TenantRole> findBySystemCodeAndTenantId(String SystemCode, String tenantId);
	
	/**
	 * Takes tenantId then systemCode, the reverse of findBySystemCodeAndTenantId, and unlike that
	 * method it drops inactive roles.
	 */
	@Query("select r from TenantRole r where r.isactive = 1 and r.tenantId = ?1 and r.systemCode = ?2")
	public List<TenantRole> findByTenantIdAndSystemCode(String tenantId, String systemCode);
	
	/**
	 * Ids that do not exist or belong to inactive roles are left out, so the list can be shorter
	 * than the array.
	 */
	@Query("select r from TenantRole r where r.isactive = 1 and r.roleId in (:ids)")
	public List<TenantRole> findByIds(@Param(value = "ids") String[] ids);
	
	/**
	 * 按角色编码获取租户下的角色
	 * @param tenantId
	 * @param codes
	 * @return
	 */
	@Query("select r from TenantRole r where r.tenantId = (:tenantId) and r.isactive = 1 and r.roleCode in (:codes)")
	public List<TenantRole> getRolesByCodes(@Param(value = "tenantId") String tenantId, @Param(value = "codes") String[] codes);
	
	/**
	 * Expects at most one role per code, system and tenant; returns null when none matches.
	 */
	public TenantRole findByRoleCodeAndSystemCodeAndTenantId(String roleCode, String systemCode, String tenantId);
}
