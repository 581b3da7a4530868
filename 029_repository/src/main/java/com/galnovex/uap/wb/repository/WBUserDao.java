/*
 * JPA repository for WBUser that adds one lookup finding only users whose states column is '1'.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.management.WBUser;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * WBUser Repository 接口
 *
 */
public interface WBUserDao extends org.springframework.data.jpa.repository.JpaRepository<WBUser, String>,
		JpaSpecificationExecutor<WBUser> {

	/**
	 * Returns null when no user with states '1' has the login name, and throws when more than one
	 * matches.
	 */
	@Query(" SELECT entity FROM WBUser entity WHERE entity.loginName = ? and entity.states='1' ")
	WBUser findUserByCode(String loginName);

}
