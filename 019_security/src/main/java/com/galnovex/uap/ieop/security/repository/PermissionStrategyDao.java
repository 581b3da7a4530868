/*
 * Repository for PermissionStrategy that declares no methods of its own and relies only on the
 * inherited CRUD, paging, sorting and Specification queries.
 */
package com.galnovex.uap.ieop.security.repository;

import com.galnovex.uap.ieop.security.entity.PermissionStrategy;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface PermissionStrategyDao extends
		PagingAndSortingRepository<PermissionStrategy, String>,
		JpaSpecificationExecutor<PermissionStrategy> {
	
	
}
