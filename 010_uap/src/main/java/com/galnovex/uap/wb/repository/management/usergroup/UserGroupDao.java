/*
 * Spring Data repository that lists, searches and deletes UserGroup rows. Reads return enabled
 * groups only, ordered by code ascending. Three of the four reads treat a null tenantId or sysId
 * as shared, so such a group matches any tenant or system.
 */
package com.galnovex.uap.wb.repository.management.usergroup;

import com.galnovex.uap.wb.entity.management.usergroup.UserGroup;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface UserGroupDao extends
                             PagingAndSortingRepository<UserGroup, String>, JpaSpecificationExecutor<UserGroup> {
    /**
     * Stricter than getAll: it has no sysId check and skips shared groups with a null tenantId.
     */
    @Query(" SELECT entity FROM UserGroup entity WHERE entity.isenable = 'Y' AND entity.tenantId = ? order by entity.code asc")
    List<UserGroup> listByTenantId(String tenantId);

    @Query(" SELECT entity FROM UserGroup entity WHERE entity.isenable = 'Y' AND (entity.tenantId = ?1 or entity.tenantId is null) and (entity.sysId=?2 or entity.sysId is null) order by entity.code asc")
    List<UserGroup> getAll(String tenantId, String sysId);

    @Query(" SELECT entity FROM UserGroup entity WHERE entity.isenable = 'Y' and entity.id in (:ids) " +
            "AND (entity.tenantId = :tenantId or entity.tenantId is null) and (entity.sysId=:sysId or entity.sysId is null) order by entity.code asc")
    List<UserGroup> findByIds(@Param("tenantId") String tenantId, @Param("sysId") String sysId, @Param("ids") List<String> ids);

    /**
     * Argument order differs from getAll: ?1 is tenantId, ?2 the keyword, ?3 sysId. The keyword is
     * wrapped in %, so 'ad' matches any name or code containing it.
     */
    @Query(" SELECT entity FROM UserGroup entity WHERE entity.isenable = 'Y' AND (entity.tenantId = ?1 or entity.tenantId is null ) and (entity.sysId=?3 or entity.sysId is null )" +
            " and (entity.name like %?2% or entity.code like %?2%) order by entity.code asc")
    List<UserGroup> findByKeyword(String tenantId, String keyword, String sysId);

    /**
     * Returns the number of rows removed, which is 0 when the id belongs to another tenant.
     */
    @Modifying
    @Query(" DELETE from UserGroup  WHERE tenantId = ?2 and id=?1")
    int deleteById(String id, String tenantId);
}
