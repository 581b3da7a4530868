/*
 * Spring Data repository for extended user status rows, each pairing a user id with an integer
 * status code, read or deleted by user and code.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.UserExstatus;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface UserExstatusDao extends
    PagingAndSortingRepository<UserExstatus, String>, JpaSpecificationExecutor<UserExstatus> {

  @Modifying

  @Query("delete from UserExstatus u where u.userId =?1 and u.exstatuscode =?2")

  public void deleteUserExstatus( String userId, int exstatuscode);

  /**
   * Single-result query: no match gives null, and more than one matching row makes Spring Data
   * throw.
   */
  @Query("select u from UserExstatus u where u.userId =?1 and u.exstatuscode =?2")
  
  public UserExstatus getUserExstatus( String userId, int exstatuscode);

  @Query("select u from UserExstatus u where u.userId =?1")
  
  public List<UserExstatus> getUserExstatus( String userId);

  /**
   * Returns rows whose code equals either argument; passing the same code twice acts like a
   * single-code lookup.
   */
  @Query("select u from UserExstatus u where u.userId =?1 and u.exstatuscode in (?2,?3)")
  
  public List<UserExstatus> getUserLockExstatus( String userId, int firstStatusCode,
      int secondStatusCode);

  /**
   * Unlike the single-user delete, this removes every status row, of any code, for all the given
   * users.
   */
  @Modifying
  @Query("delete from UserExstatus u where u.userId in (:userIds)")
  
  public void deleteUserExstatus( @Param("userIds") String[] userIds);

}
