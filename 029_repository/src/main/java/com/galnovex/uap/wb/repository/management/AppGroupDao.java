/*
 * Spring Data repository for AppGroup; paging, sorting and Specification queries all come from the
 * inherited interfaces.
 */
package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.AppGroup;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface AppGroupDao extends PagingAndSortingRepository<AppGroup, String>, JpaSpecificationExecutor<AppGroup> {
}
