/*
 * Repository for WBAppSharePerson links between a share and a person. The links can be fetched for
 * one share, for a batch of shares, or for one share together with one atid.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.WBAppSharePerson;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface WBAppSharePersonDao extends PagingAndSortingRepository<WBAppSharePerson, String>, JpaSpecificationExecutor<WBAppSharePerson> {

	@Query("SELECT sharePerson FROM  WBAppSharePerson sharePerson WHERE sharePerson.shareid = ?")
	List<WBAppSharePerson> findByShareId(String shareid);

	/**
	 * The named parameter expands the array into the IN list, so one query covers many shares; for
	 * example, {"a","b"} returns the links of both shares.
	 */
	@Query("SELECT sharePerson FROM  WBAppSharePerson sharePerson WHERE sharePerson.shareid in (:shareIds)")
	List<WBAppSharePerson> findByShareIds(@Param("shareIds") String[] shareIds);

	/**
	 * The positional markers bind share_id first and at_user second, and the single-entity return
	 * expects at most one link per pair.
	 */
	@Query(" SELECT entity FROM WBAppSharePerson entity WHERE entity.shareid = ? AND entity.atid = ? "
			)
	WBAppSharePerson findByShareidAndAtid(String share_id,String at_user);
}
