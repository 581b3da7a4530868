/*
 * Spring Data repository for UserPermission rows, each tying a user to a resource within a tenant.
 * It adds a native per-resource count for one tenant mapped to AuthInfo, bulk JPQL deletes by user
 * and resource ids, and the JDBC-side methods of UserPermissionDaoPlus.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.UserPermission;
import com.galnovex.uap.tenant.utils.AuthInfo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * 用户功能
 * 
 * 
 */
public interface UserPermissionDao extends PagingAndSortingRepository<UserPermission, String>, JpaSpecificationExecutor<UserPermission>, UserPermissionDaoPlus
{
	/**
	 * 统计租户下的用户拥有资源，通过resId统计
	 * @param tenantId
	 * @return
	 * @throws Exception
	 */
	@Query(value = "SELECT COUNT(1) as count ,res_id FROM  pub_tenant_user_permission WHERE tenant_id = ?1 GROUP BY res_id",nativeQuery=true)
	public List<AuthInfo> getAuthCountByTenantId(String tenantId) throws Exception;
	
	
	/**
	 * Removes every permission row of one user in a single bulk statement.
	 */
	@Modifying
	@Query("delete UserPermission u  where u.userId = :userId")
	public void delUserPermission(@Param(value = "userId") String userId );
	
	/**
	 * 批量移除用户的权限
	 * @param userIds
	 */
	@Modifying
	@Query("delete UserPermission u  where u.userId in (:userIds)")
	public void batchDeleteUserPermission(@Param(value = "userIds") String[] userIds);
	
	
	/**
	 * Overload that removes only the listed resources of the user.
	 */
	@Modifying
	@Query("delete UserPermission u  where u.userId = (:userId) and u.resId in (:resIds)")
	public void delUserPermission(@Param(value = "userId") String userId ,@Param(value = "resIds")String[] resIds);
	
	/**
	 * The systemCode argument is matched against resCode, so this counts the user's rows for that
	 * resource code.
	 */
	@Query("select count(1) from UserPermission u where u.userId = ?1 and u.resCode = ?2")
	public long getCountByUserIdAndSystemCode(String userId,String systemCode);
	
	/**
	 * Deletes every combination: users {a, b} with resIds {x, y} remove up to four rows.
	 */
	@Modifying
	@Query("delete UserPermission u  where u.userId in (:userIds) and u.resId in (:resIds)")
	public void batchDelete(@Param(value = "userIds") String[] userIds, @Param(value = "resIds")String[] resIds);
	
}
