/*
 * Spring Data repository for TenantRoleUser rows, adding two deletes by user: a query derived from
 * the method name for one user and a JPQL delete for many.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.TenantRoleUser;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface TenantRoleUserDao extends PagingAndSortingRepository<TenantRoleUser, String>, JpaSpecificationExecutor<TenantRoleUser>  {
	void deleteByUserId(String userId);
	
	@Modifying
    @Query("delete from TenantRoleUser u where u.userId in (:userIds)")
    public void deleteByUserIds(@Param("userIds") String[] userIds);
}
