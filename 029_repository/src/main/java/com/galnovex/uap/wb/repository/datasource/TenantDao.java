package com.galnovex.uap.wb.repository.datasource;

import com.galnovex.uap.wb.entity.datasource.Tenant;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 租户DAO操作
 *
 */
public interface TenantDao extends PagingAndSortingRepository<Tenant,String>,JpaSpecificationExecutor<Tenant> {
    
}
