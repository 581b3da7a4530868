/*
 * Spring Data repository for PwdComplexity rows keyed by a String id, plus one query that maps a
 * complexity name back to its id.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.PwdComplexity;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface PwdComplexityDao extends PagingAndSortingRepository<PwdComplexity, String>, JpaSpecificationExecutor<PwdComplexity> {
  
  /**
   * Selects the id of the row whose complexityName equals the argument.
   */
  @Query("select p.pwdcomplexityId from PwdComplexity p where p.complexityName=?1")

  public String getPwdComplexityNameById( String complexityName);
}
