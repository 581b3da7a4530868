/*
 * Repository for WBAppShareTask rows. Its one custom query returns only tasks whose isenable
 * equals the literal 'Y', leaving out rows with any other value.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.WBAppShareTask;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface WBAppShareTaskdDao extends PagingAndSortingRepository<WBAppShareTask, String>, JpaSpecificationExecutor<WBAppShareTask> {


	///////////////////////////////////查询条件
	@Query("SELECT aa FROM WBAppShareTask aa WHERE isenable = 'Y'")
	List<WBAppShareTask> findShareTask();
}
