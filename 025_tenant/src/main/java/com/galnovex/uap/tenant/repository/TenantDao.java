package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.Tenant;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 租户管理
 */
public interface TenantDao extends PagingAndSortingRepository<Tenant, String>,
		JpaSpecificationExecutor<Tenant>,TenantJdbcDao
{
	/**
	 * 按名称删除租户
	 * 
	 * @param name
	 */
	@Modifying
	@Query(value = "delete from pub_tenant where  name =?1",nativeQuery=true)
	public void delBatch(String name);


	/**
	 *  租户编码唯一性验证
	 */
	@Query("select count(1) from Tenant t where t.tenantCode = ?1")
	public long getCountByTenantCode(String tenantCode);
	/**
	 *  组织编码唯一性验证
	 */
	@Query("select count(1) from Tenant t where t.orgCode = ?1")
	public long getCountByOrgCode(String orgCode);
	
	/**
	 * 通过租户编码 获取租户
	 * @param tenantCode
	 * @return
	 */
	public Tenant findByTenantCode(String tenantCode);
	

}
