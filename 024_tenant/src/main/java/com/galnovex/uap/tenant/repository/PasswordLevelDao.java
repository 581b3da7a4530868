package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.PasswordLevel;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * Keyed by a String id; offers the inherited CRUD, paging, sorting and specification queries and a lookup by code.
 */
public interface PasswordLevelDao extends
    PagingAndSortingRepository<PasswordLevel, String>,
    JpaSpecificationExecutor<PasswordLevel> {
  
  /**
   * A level with the given code, or null; new levels all get the code "update", so one of them is returned for it.
   */
  PasswordLevel findFirstByCode(String code);
}
