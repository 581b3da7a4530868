/*
 * Gives WBAppShareMain rows, keyed by String id, only the inherited CRUD, paging, sorting and
 * Specification queries.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.WBAppShareMain;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface MsgIntegrationDao extends PagingAndSortingRepository<WBAppShareMain, String>, JpaSpecificationExecutor<WBAppShareMain> {

}
