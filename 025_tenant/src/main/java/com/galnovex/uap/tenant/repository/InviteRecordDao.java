/*
 * Finds a single invitation record within one tenant, either by invited user id or by user key.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.InviteRecord;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface InviteRecordDao extends JpaSpecificationExecutor<InviteRecord>,PagingAndSortingRepository<InviteRecord, String>{

     /**
      * Returns one entity, so a search with no match yields null. Parameters bind positionally as
      * tenantId then userId.
      */
     @Query("select u from InviteRecord u where u.tenantId =?1 and u.userId =?2")
     InviteRecord getInviteRecord(String tenantId ,String userId);

     /*
      * @description:根据userKey获取邀请记录
      */
     @Query("select u from InviteRecord u where u.tenantId =?1 and u.userKey =?2")
     InviteRecord getByUserKey(String tenantId,String userKey);
}
