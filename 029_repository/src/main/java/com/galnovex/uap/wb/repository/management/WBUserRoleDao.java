package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.ieop.security.entity.UserRole;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface WBUserRoleDao extends PagingAndSortingRepository<UserRole, String>, JpaSpecificationExecutor<UserRole> {
    /**
     * Next number from the sequence ieop_role_user_seq: distinct for every caller, also on an empty table (the
     * ids of the links are UUID strings, so no maximum numbers them).
     */
    @Query(value = "select nextval('ieop_role_user_seq')", nativeQuery = true)
    long getNextId();

    /**
     * Users are reached through any role with this label. A user in several such roles appears
     * once per role.
     */
    @Query("SELECT userRole.userID FROM UserRole userRole WHERE userRole.roleID in ( SELECT role.id from WBRole role where role.label= :labelCode )")
    List<String> findUserIdsByLabelCode(@Param("labelCode") String labelCode);

    /**
     * Returns only the links between this role and the listed users.
     */
    @Query("SELECT userRole FROM UserRole userRole WHERE userRole.roleID = :roleId and userRole.userID in (:userIds)")
    List<UserRole> getByRoleIdAndUserIds(@Param("roleId") String roleId, @Param("userIds") List<String> userIds);
}
