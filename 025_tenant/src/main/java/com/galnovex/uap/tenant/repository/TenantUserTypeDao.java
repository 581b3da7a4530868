/*
 * Spring Data repository for TenantUserType entities keyed by String, offering paging, sorting and
 * Specification queries with no custom methods.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.TenantUserType;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface TenantUserTypeDao extends PagingAndSortingRepository<TenantUserType, String>, JpaSpecificationExecutor<TenantUserType> {

}
