package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.PasswordLevel;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * Keyed by a String id; offers only the inherited CRUD, paging, sorting and specification queries.
 */
public interface PasswordLevelDao extends
    PagingAndSortingRepository<PasswordLevel, String>,
    JpaSpecificationExecutor<PasswordLevel> {
  
}
