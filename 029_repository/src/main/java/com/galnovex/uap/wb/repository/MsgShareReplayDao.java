/*
 * Repository for WBAppShareAbout records. Besides the inherited CRUD it computes a next id from
 * the current maximum, and it fetches records by id, by share id, by person id or by type.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.WBAppShareAbout;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface MsgShareReplayDao extends PagingAndSortingRepository<WBAppShareAbout, String>, JpaSpecificationExecutor<WBAppShareAbout> {


    //查询下一个可用的ID（当前最大ID加1）
	@Query("select max(role.id)+1 from WBAppShareAbout role")
	long getNextId();

	///////////////////////////////////查询条件
	@Query("SELECT shareAbout FROM WBAppShareAbout shareAbout WHERE shareAbout.id=?"
			)
	WBAppShareAbout findById(String id);


	/**
	 * Gathers all records attached to one share through the share_id property, in no set order.
	 */
	@Query("SELECT shareAbout FROM WBAppShareAbout shareAbout WHERE shareAbout.share_id=?"
	)
	List<WBAppShareAbout> findByShareId(String share_id) ;

	/**
	 * The filter is the personid property, which the method name calls a user id.
	 */
	@Query("SELECT shareAbout FROM WBAppShareAbout shareAbout WHERE shareAbout.personid=?"
			)
	List<WBAppShareAbout> findByUserId(String personid) ;

	/**
	 * Matches type exactly as a String and returns an empty list when no record has that type.
	 */
	@Query("SELECT shareAbout FROM WBAppShareAbout shareAbout WHERE shareAbout.type=?"
	)
	List<WBAppShareAbout> findByType(String type) ;

	
}
