/*
 * Spring Data repository for AppArea records of a tenant; both custom queries return only areas
 * whose isenable flag is 'Y'.
 */
package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.AppArea;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface AppAreaDao extends PagingAndSortingRepository<AppArea, String>, JpaSpecificationExecutor<AppArea> {

    /**
     * Areas are returned in ascending order of their sort value.
     */
    @Query(" SELECT entity FROM AppArea entity WHERE entity.isenable = 'Y' AND entity.tenantId = ? order by entity.sort asc")
    List<AppArea> listByTenantId(String tenantId);

    /**
     * Returns null when the id is unknown, is disabled or belongs to another tenant.
     */
    @Query(" SELECT entity FROM AppArea entity WHERE entity.isenable = 'Y' AND entity.id = ? AND entity.tenantId = ? ")
    AppArea findByIdAndTenantId(String id, String tenantId);
}
