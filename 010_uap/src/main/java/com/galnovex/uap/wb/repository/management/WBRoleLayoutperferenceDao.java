/*
 * Spring Data repository that finds which layout, keyed by pkLayoutperference, belongs to role
 * codes. Each query comes twice: a deprecated form matching across all tenants and systems, and an
 * overload that narrows the match to one tenantId and system.
 */
package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.WBRoleLayoutperference;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * <p>Title: 角色首页DAO</p>
 *
 */
public interface WBRoleLayoutperferenceDao extends PagingAndSortingRepository<WBRoleLayoutperference, String>,
        JpaSpecificationExecutor<WBRoleLayoutperference> {
    /**
     * Returns null when no row matches. If the role code has rows in several tenants or systems,
     * more than one row matches, and Spring Data throws instead of picking one.
     */
    @Deprecated
    @Query("SELECT rl FROM WBRoleLayoutperference rl WHERE rl.rolecode = ?")
    WBRoleLayoutperference findLayoutperferenceByRolecode(String rolecode);
    /**
     * The three ? markers bind in argument order, so swapping tenantId and system compares each
     * value with the wrong column.
     */
    @Query("SELECT rl FROM WBRoleLayoutperference rl WHERE rl.rolecode = ? and rl.tenantId=? and rl.system=?")
    WBRoleLayoutperference findLayoutperferenceByRolecode(String rolecode,String tenantId,String system);
    @Deprecated
    @Query("SELECT rl FROM WBRoleLayoutperference rl WHERE rl.pkLayoutperference = ?")
    WBRoleLayoutperference findLayoutperferenceByViewId(String viewId);
    /**
     * Looks up by the layout's own key. The tenant and system checks only turn a row from
     * elsewhere into a null result.
     */
    @Query("SELECT rl FROM WBRoleLayoutperference rl WHERE rl.pkLayoutperference = ? and rl.tenantId=? and rl.system=?")
    WBRoleLayoutperference findLayoutperferenceByViewId(String viewId,String tenantId,String system);
    @Deprecated
    @Query("SELECT rl FROM WBRoleLayoutperference rl WHERE rl.rolecode in(:roleCodes)")
    List<WBRoleLayoutperference> findLayoutperferenceByRolecodes(@Param("roleCodes") List<String> roleCodes);
    @Query("SELECT rl FROM WBRoleLayoutperference rl WHERE rl.rolecode in(:roleCodes) and rl.tenantId= :tenantId and rl.system= :sysId")
    List<WBRoleLayoutperference> findLayoutperferenceByRolecodes(@Param("roleCodes") List<String> roleCodes,@Param("tenantId") String tenantId,@Param("sysId") String sysId);
    @Deprecated
    @Query("SELECT rl.pkLayoutperference FROM WBRoleLayoutperference rl WHERE rl.rolecode in(:roleCodes) order by rl.createtime desc")
    List<String> findLayoutIdsByRoleCodes(@Param("roleCodes") List<String> roleCodes);
    /**
     * Returns only keys, newest createtime first, so element 0 is the latest layout among the
     * given roles.
     */
    @Query("SELECT rl.pkLayoutperference FROM WBRoleLayoutperference rl WHERE rl.rolecode in(:roleCodes) and rl.tenantId= :tenantId and rl.system= :sysId order by rl.createtime desc")
    List<String> findLayoutIdsByRoleCodes(@Param("roleCodes") List<String> roleCodes,@Param("tenantId") String tenantId,@Param("sysId") String sysId);
}
