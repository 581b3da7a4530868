/*
 * Repository for WBRole entities. Its finders each run one JPQL query with a single positional
 * parameter and return every role that matches a name, code, active flag or tenant exactly.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.extend.WBRole;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface WBRoleDao extends PagingAndSortingRepository<WBRole, String>, JpaSpecificationExecutor<WBRole> {

    /**
     * Adds one to the largest id found among the Role entity's rows.
     */
    @Query("select max(role.id)+1 from Role role")
    public long getNextId();

    /**
     * Role names are not treated as unique here, so a list is returned, empty when none match.
     */
    @Query("SELECT role FROM WBRole role WHERE role.roleName=?")
    public List<WBRole> findByRoleName(String roleName);

    @Query("SELECT role FROM WBRole role WHERE role.roleCode=?")
    public List<WBRole> findByRole_code(String roleCode);

    @Query("SELECT role FROM WBRole role WHERE role.isActive=?")
    public List<WBRole> findByIsActive(String isActive);
    
    @Query("SELECT role FROM WBRole role WHERE role.tenantId=?")
    public List<WBRole> findByTenandId(String tenantId);
}
