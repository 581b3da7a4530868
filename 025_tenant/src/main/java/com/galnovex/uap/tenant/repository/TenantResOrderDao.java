package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.TenantResOrder;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 产品资源
 * 
 * 
 */
public interface TenantResOrderDao extends PagingAndSortingRepository<TenantResOrder, String>, JpaSpecificationExecutor<TenantResOrder>
{

}
