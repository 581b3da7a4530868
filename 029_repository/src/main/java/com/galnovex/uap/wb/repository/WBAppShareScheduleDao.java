/*
 * Gives WbSchedule rows, keyed by String id, only the inherited save, lookup, paging, sorting and
 * Specification queries.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.WbSchedule;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface WBAppShareScheduleDao extends PagingAndSortingRepository<WbSchedule, String>, JpaSpecificationExecutor<WbSchedule> {


}
