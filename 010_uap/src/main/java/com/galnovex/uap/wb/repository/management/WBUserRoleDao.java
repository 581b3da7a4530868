/*
 * Spring Data repository over UserRole links between users and roles. It resolves user ids through
 * role labels, fetches the links of one role, and bulk-deletes a user's links to several roles.
 */
package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.ieop.security.entity.UserRole;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * <p>Title: 用户角色 DAO</p>
 *
 */
public interface WBUserRoleDao extends PagingAndSortingRepository<UserRole, String>,
                         JpaSpecificationExecutor<UserRole> {
    /**
     * Next number from the sequence ieop_role_user_seq: distinct for every caller, also on an empty table (the
     * ids of the links are UUID strings, so no maximum numbers them).
     */
    @Query(value = "select nextval('ieop_role_user_seq')", nativeQuery = true)
    long getNextId();

    @Deprecated
    @Query("SELECT userRole.userID FROM "
            +
            "UserRole userRole WHERE userRole.roleID in "
            +
            "( SELECT role.id from WBRole role where role.label= :labelCode)")
    List<String> findUserIdsByLabelCode(@Param("labelCode") String labelCode);
    /**
     * The subquery keeps roles with this label in the given tenant and system, and the outer
     * filter requires the link to carry the same tenant and system. There is no DISTINCT, so a
     * user holding two matching roles appears twice.
     */
    @Query("SELECT userRole.userID FROM "
            +
            "UserRole userRole WHERE userRole.roleID in "
            +
            "( SELECT role.id from WBRole role where role.label= :labelCode and role.tenantId= :tenantId and role.sysId= :sysId)" +
            " and userRole.tenantId= :tenantId and userRole.sysId= :sysId")
    List<String> findUserIdsByLabelCode(@Param("labelCode") String labelCode,@Param("tenantId") String tenantId,@Param("sysId") String sysId);

    /**
     * Has no tenant or system filter; the role id alone scopes the result.
     */
    @Query("SELECT userRole FROM UserRole userRole " +
            "WHERE userRole.roleID = :roleId and userRole.userID in (:userIds)")
    List<UserRole> getByRoleIdAndUserIds(@Param("roleId") String roleId, @Param("userIds") List<String> userIds);

    /**
     * A JPQL bulk delete that removes rows without loading them. Entity callbacks do not fire, and
     * UserRole objects already loaded stay unchanged; the void return drops the deleted-row count.
     */
    @Modifying
    @Query("delete FROM UserRole  " +
            "WHERE userID = :userId and roleID in (:roleIds)")
    void deleteByUserIdAndRoleIds(@Param("userId") String userId, @Param("roleIds") List<String> roleIds);
}
