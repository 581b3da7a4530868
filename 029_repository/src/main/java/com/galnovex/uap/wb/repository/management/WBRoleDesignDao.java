package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.RoleLayout;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * Spring Data JPA Repository: RoleLayout <br>
 *
 */
public interface WBRoleDesignDao extends PagingAndSortingRepository<RoleLayout, String>, JpaSpecificationExecutor<RoleLayout> {


}
