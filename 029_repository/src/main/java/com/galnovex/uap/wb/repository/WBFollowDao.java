/*
 * Repository for WBFollow records that link a message to a user. It finds a user's follow on one
 * message, with or without a type filter, and lists all follows of one user.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.WBFollow;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface WBFollowDao extends PagingAndSortingRepository<WBFollow, String>, JpaSpecificationExecutor<WBFollow> {
	
	/**
	 * Returns null when the user has no follow row on the message; at most one row per pair is
	 * expected.
	 */
	@Query(" SELECT entity FROM WBFollow entity WHERE entity.msgid = ? AND entity.userid = ? "
	) 
	WBFollow findByMsgidAndUserid(String msgid, String userid);
	
	/**
	 * Same pair lookup as findByMsgidAndUserid, but a row of another type also yields null.
	 */
	@Query(" SELECT entity FROM WBFollow entity WHERE entity.msgid = ? AND entity.userid = ? AND type = ? "
	) 
	WBFollow getUserIsFollowed(String msgid, String userid, int type);
	
	/**
	 * Returns every follow of the user across all messages, in no set order.
	 */
	@Query(" SELECT entity FROM WBFollow entity WHERE entity.userid = ? "
	) 
	List<WBFollow> getByUserid(String userid);

}
