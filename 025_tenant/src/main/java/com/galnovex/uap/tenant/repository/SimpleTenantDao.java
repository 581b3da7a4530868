/*
 * Spring Data repository for SimpleTenant with String ids, giving save, paging and Specification
 * queries; SimpleDaoImpl uses its save.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.SimpleTenant;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface SimpleTenantDao extends  PagingAndSortingRepository<SimpleTenant, String>,JpaSpecificationExecutor<SimpleTenant>
{

}
