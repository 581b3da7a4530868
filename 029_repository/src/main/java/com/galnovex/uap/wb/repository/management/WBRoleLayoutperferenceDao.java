/*
 * Spring Data repository for WBRoleLayoutperference rows, which tie a role code to a layout id
 * held in pkLayoutperference. Lookups go by one role code, by a layout id or by a list of role
 * codes.
 */
package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.WBRoleLayoutperference;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * Spring Data JPA Repository: WBRoleLayoutperference <br>
 *
 */
public interface WBRoleLayoutperferenceDao extends PagingAndSortingRepository<WBRoleLayoutperference, String>, JpaSpecificationExecutor<WBRoleLayoutperference> {
    /**
     * Returns a single entity, or null when no row has this role code.
     */
    @Query("SELECT rl FROM WBRoleLayoutperference rl WHERE rl.rolecode = ?")
    WBRoleLayoutperference findLayoutperferenceByRolecode(String rolecode);
    /**
     * The viewId parameter is matched against pkLayoutperference.
     */
    @Query("SELECT rl FROM WBRoleLayoutperference rl WHERE rl.pkLayoutperference = ?")
    WBRoleLayoutperference findLayoutperferenceByViewId(String viewId);
    @Query("SELECT rl FROM WBRoleLayoutperference rl WHERE rl.rolecode in(:roleCodes)")
    List<WBRoleLayoutperference> findLayoutperferenceByRolecodes(@Param("roleCodes") List<String> roleCodes);
    /**
     * Returns only the layout ids, newest createtime first, so the first entry belongs to the most
     * recently created matching row.
     */
    @Query("SELECT rl.pkLayoutperference FROM WBRoleLayoutperference rl WHERE rl.rolecode in(:roleCodes) order by rl.createtime desc")
    List<String> findLayoutIdsByRoleCodes(@Param("roleCodes")List<String> roleCodes);
}
