/*
 * Spring Data repository for DefaultPwd rows keyed by a String id, adding a JPQL lookup of the
 * single default-password row stored for a tenant id.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.DefaultPwd;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface DefaultPasswordDao extends
    PagingAndSortingRepository<DefaultPwd, String>, JpaSpecificationExecutor<DefaultPwd> {

  @Query("select d from DefaultPwd d where d.tenantId=?1")
  
  public DefaultPwd getUserDefaultPassword( String tenantId);
}
