/*
 * Repository for WBRemind records that lists the reminders of one message in a fixed order.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.WBRemind;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface WBRemindDao extends PagingAndSortingRepository<WBRemind, String>, JpaSpecificationExecutor<WBRemind> {
	
    
	/**
	 * Sorts ascending by createtime, then by userid when two reminders share a creation time.
	 */
	@Query(" SELECT entity FROM WBRemind entity WHERE entity.msgid = ?"
			+ " ORDER BY entity.createtime, entity.userid "
	) 
	List<WBRemind> findWithOrder(String msgid);
}
