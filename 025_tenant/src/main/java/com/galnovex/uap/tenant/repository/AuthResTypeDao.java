/*
 * Spring Data repository for AuthResType entities keyed by String, offering paging, sorting and
 * Specification queries with no custom methods.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.AuthResType;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface AuthResTypeDao extends PagingAndSortingRepository<AuthResType, String>, JpaSpecificationExecutor<AuthResType>  {

}
