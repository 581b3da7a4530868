/*
 * Repository for WBApprove records that lists one sender's approvals newest first, on top of the
 * inherited CRUD, paging and Specification queries.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.WBApprove;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface MsgApproveDao extends PagingAndSortingRepository<WBApprove, String>, JpaSpecificationExecutor<WBApprove> {

	/**
	 * Sorting by sendtime descending puts the most recent approval at index zero.
	 */
	@Query("SELECT approve FROM  WBApprove approve WHERE approve.senderid = ? order by approve.sendtime desc")
	List<WBApprove> findBySenderid(String Senderid);
}
