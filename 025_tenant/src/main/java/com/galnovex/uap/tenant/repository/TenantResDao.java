/*
 * Spring Data repository for TenantRes rows that link a tenant to a resource. Mind the argument
 * order: deleTeantRes takes the resource id first, while the two lookups take the tenant id first.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.TenantRes;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 租户资源
 * 
 * 
 */
public interface TenantResDao extends PagingAndSortingRepository<TenantRes, String>, JpaSpecificationExecutor<TenantRes>
{
	/**
	 * Derived query returning every resource link of the tenant, empty when there are none.
	 */
	public List<TenantRes> findByTenantId(String tenantId) throws Exception;
	
	
	/**
	 * 删除账套与资源关联
	 * @param pk_res
	 * @param pk_tenant
	 */
	@Modifying
	@Query(value = "delete from pub_tenant_res where res_id=?1 and tenant_id=?2",nativeQuery=true)
	public void deleTeantRes(String pk_res,String pk_tenant);
	
	
	/**
	 * Returns null when no link matches and fails if more than one does.
	 */
	@Query("select r from TenantRes r where r.tenantId = ?1 and r.resId = ?2")
	public TenantRes getTenantRes(String tenantId,String resId) throws Exception;


	/** As getTenantRes, without the checked exception. */
	@Query("select r from TenantRes r where r.tenantId = ?1 and r.resId = ?2")
	public TenantRes getTenantResQuietly(String tenantId,String resId);
}
