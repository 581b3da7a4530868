/*
 * Spring Data repository for a user's password history (UsedPassword rows), with a lookup of all
 * rows for one user and a bulk delete for many users.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.UsedPassword;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface UsedPasswordDao extends
    PagingAndSortingRepository<UsedPassword, String>, JpaSpecificationExecutor<UsedPassword> {

  @Query("select u from UsedPassword u where u.userId = ?1")
  
  public List<UsedPassword> findUsedPasswordByUserid( String userId);

  @Modifying
  @Query("delete from UsedPassword u where u.userId in (:userIds)")
  
  public void delUsedPasswordByUserIds( @Param("userIds")String[] userIds);

}
