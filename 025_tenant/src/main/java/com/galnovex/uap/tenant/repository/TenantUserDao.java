/*
 * Spring Data repository for TenantUser with String ids. Users are found or counted by code, email
 * and mobile, alone or joined with OR, and optionally narrowed by tenantId or typeId; the counts
 * serve uniqueness checks and the OR lookups resolve a single login name. Bulk @Modifying
 * statements enable, disable or delete users by id arrays, and the JDBC-side methods come from
 * TenantUserJdbcDao.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.TenantUser;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * @see TenantUserJdbcDao
 */
public interface TenantUserDao extends
		PagingAndSortingRepository<TenantUser, String>,
		JpaSpecificationExecutor<TenantUser> 
		,TenantUserJdbcDao
{
	/**
	 * Each derived single-result finder returns null when no user matches and fails if several do.
	 */
	public TenantUser findByUserCode(String userCode);
	public TenantUser findByUserEmail(String userEmail);
	public TenantUser findByUserMobile(String userMobile);
	public TenantUser findByUserId(String userId);
	
	/**
	 * Returns a list because the code and the email may belong to two different users.
	 */
	@Query("select u from TenantUser u where u.userCode =?1 or u.userEmail =?2")
	public List<TenantUser> findByUserCodeOrUserEmail(String userCode, String userEmail);
	
	@Query("select u from TenantUser u where u.userCode =?1 or u.userMobile =?2")
	public List<TenantUser> findByUserCodeOrUserMobile(String userCode, String userMobile);
	
	/**
	 * One value is compared with all three identifiers, so a user can be found by any of them;
	 * this single-result query fails if the value is one user's code and another user's mobile.
	 */
	@Query("select u from TenantUser u where u.userCode =?1 or u.userEmail =?1 or u.userMobile =?1")
	public TenantUser findByLoginName(String loginName);
	
	/**
	 * These match within one tenant only, so users of other tenants holding the same mobile, email
	 * or code are ignored.
	 */
	public TenantUser findByUserMobileAndTenantId(String userMobile,String tenantId);
	public TenantUser findByUserEmailAndTenantId(String userEmail,String tenantId);
	public TenantUser findByUserCodeAndTenantId(String userCode,String tenantId);
	
	/**
	 * The parentheses apply the tenant filter to both alternatives; without them a code match in
	 * any tenant would be returned.
	 */
	@Query("select u from TenantUser u where (u.userCode =?1 or u.userMobile =?2) and tenantId = ?3")
	public TenantUser findByUserCodeAndUserMobileAndTenantId(String userCode, String userMobile, String tenantId);

	public TenantUser findByUserMobileAndTypeId(String userMobile,int typeId);
	
	/**
	 * Matches any of three identifiers within one user type; getUserByTenant below does the same
	 * within one tenant.
	 */
	@Query("select u from TenantUser u where (u.userCode =?1 or u.userEmail =?2 or u.userMobile =?3) and typeId = ?4")
	public TenantUser getUserByType(String userCode,String userEmail,String userMobile, int typeId);
	
	@Query("select u from TenantUser u where (u.userCode =?1 or u.userEmail =?2 or u.userMobile =?3) and tenantId = ?4")
	public TenantUser getUserByTenant(String userCode,String userEmail,String userMobile, String tenantId);
	
	
	
	@Query("select u from TenantUser u where (u.userCode =?1 or u.userEmail =?2) and tenantId = ?3")
	public TenantUser findByUserCodeAndUserEmailAndTenantId(String userCode,String userEmail,String tenantId);
	
	//手机号在type下重复
	@Query("select count(1) from TenantUser u where u.userMobile = ?1 and u.typeId = ?2")
	public long getCountByUserMobileAndUserType(String userMobile,int userType);
	
	//邮箱 租户下 或者 平台用户 唯一性验证
	@Query("select count(1) from TenantUser u where u.userEmail = ?1 and (u.tenantId = ?2 or u.typeId = ?3)")
	public long getCountByUserEmailInTenantOrByUserType(String userEmail,String tenantId,int userType);
	
	//邮箱 全局唯一性验证
	@Query("select count(1) from TenantUser u where u.userEmail = ?1")
	public long getCountByUserEmail(String userEmail);

	@Query("select count(1) from TenantUser u where u.userCode = ?1")
	public long getCountByUserCode(String userCode);
	
	@Query("select count(1) from TenantUser u where u.userMobile = ?1")
	public long getCountByUserMobile(String userMobile);
	
	/**
	 * Counts matching rows, not matching fields: a user whose code and email both equal the value
	 * counts once, while two different users give 2.
	 */
	@Query("select count(1) from TenantUser u where u.userCode = ?1 or u.userEmail = ?1 or u.userMobile = ?1")
	public long getCountByLoginName(String loginName);
	
	/**
	 * Unlike getCountByLoginName, each identifier has its own argument, and every user matching
	 * any of them is returned.
	 */
	@Query("select u from TenantUser u where u.userCode = ?1 or u.userEmail = ?2 or u.userMobile = ?3")
	public List<TenantUser> getUser(String userCode,String userEmail,String userMobile);
	
	/**
	 * 启用用户
	 * @param userIds
	 */
	@Modifying
	@Query("update TenantUser u set u.userStates = 1 where u.userId in (:userIds)")
	public void enableUser(@Param(value = "userIds") String[] userIds);
	
	/**
	 * 停用用户
	 * @param userIds
	 */
	@Modifying
	@Query("update TenantUser u set u.userStates = 0 where u.userId in (:userIds)")
	public void disableUser(@Param(value = "userIds") String[] userIds);
	
	/**
	 * 批量删除用户；
	 * 还需要额外考虑 用户与资源的关联（tenant_user_permission）
	 * @param pks
	 */
	@Modifying
	@Query("delete TenantUser u  where u.userId in (:pks)")
	public void batchDeleteUsers(@Param(value = "pks") String[] pks);
	
	/**
	 * 根据租户查询用户
	 * */
	@Query("select u from TenantUser u  where u.tenantId = ?1")
	public List<TenantUser> queryUserByTenantId(String tenantId);
	
	/**
	 * 根据租户和用户类型查询用户
	 * */
	@Query("select u from TenantUser u  where u.tenantId = ?1 and u.typeId = ?2")
	public List<TenantUser> queryUserByTenantIdAndType(String tenantId,int userType);
	
	/**
	 * 根据pks查询list
	 */
	@Query("select u from TenantUser u  where u.userId in (:pks)")
	public List<TenantUser> queryUserByPks(@Param(value = "pks") String[] pks);
	
	/**
	 * Count of users of the given type that already hold this code; zero means the code is free
	 * within that type.
	 */
	@Query("select count(1) from TenantUser u where u.userCode = ?1 and u.typeId = ?2")
	public long countByUserCodeAndUserType(String userCode,int userType);
	
	/**
	 * 用户唯一性验证 ，userId为空则为新增验证(唯一性)，否则为修改 user_code,user_mobile,user_email唯一性验证
	 * @param loginName
	 * @param userId
	 * @return
	 */
	@Query("select count(1) from TenantUser u where (u.userCode = ?1 or u.userEmail = ?1 or u.userMobile = ?1) and u.userId <> coalesce(cast(?2 as string), '')")
	public long getCountByLoginName(String loginName,String userId);
	
	/**
	 * Keeps the listed users whose userStates differs from status; for example, status 1, the
	 * value enableUser writes, returns those not yet enabled.
	 */
	@Query("select u from TenantUser u  where u.userId in (:pks) and u.userStates != (:status)")
	public List<TenantUser> findUserByStatusNotEqual(@Param(value = "pks") String[] pks,@Param(value = "status") int status);
	
}
