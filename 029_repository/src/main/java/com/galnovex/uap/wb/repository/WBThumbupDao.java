/*
 * Repository for WBThumbup records. It finds a user's thumbup on a message, with or without a type
 * filter, and counts one message's thumbups of a given type.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.WBThumbup;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface WBThumbupDao extends PagingAndSortingRepository<WBThumbup, String>, JpaSpecificationExecutor<WBThumbup> {
	
	
	/**
	 * Returns null when the user has no thumbup row on the message.
	 */
	@Query(" SELECT entity FROM WBThumbup entity WHERE entity.msgid = ? AND entity.userid = ? "
	) 
	WBThumbup findByMsgidAndUserid(String msgid, String userid);
	
	/**
	 * COUNT always yields a row, so the result is 0 rather than null when nothing matches.
	 */
	@Query(" SELECT COUNT(entity) FROM  WBThumbup entity WHERE entity.msgid = ? AND entity.type = ? "
	) 
	int getThumpupQuantity(String msgid, int type);
	
	/**
	 * Adds the type filter to the pair lookup, so a row of another type yields null.
	 */
	@Query(" SELECT entity FROM WBThumbup entity WHERE entity.msgid = ? AND entity.userid = ? AND entity.type = ?"
	) 
	WBThumbup getUserThumbup(String msgid, String userid, int type);
}
