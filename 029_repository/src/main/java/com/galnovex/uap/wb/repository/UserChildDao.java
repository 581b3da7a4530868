/*
 * Spring Data repository for WBUser entities keyed by String ids. It mixes hand-written JPQL
 * filters on companyid, tenantId and roles with queries that Spring derives from method names.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.ieop.security.entity.IEntry.IUser;
import com.galnovex.uap.wb.entity.management.WBUser;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * WBUser Repository 接口
 *
 */

public interface UserChildDao extends PagingAndSortingRepository<WBUser, String>,
    JpaSpecificationExecutor<WBUser> {

	/**
	 * The whole array binds to the named parameter, so {"a","b"} becomes companyid in ('a','b').
	 */
	@Query("select u from WBUser u where companyid in (:con)")
	List<WBUser> findByDepartIds(@Param("con") String[] departIds);

	@Query("select u from WBUser u where companyid = ? ")
	List<WBUser> findByDepartId(String departId);

	/**
	 * Positional parameters bind in argument order: departId to companyid, then tenantId.
	 */
	@Query("select u from WBUser u where companyid = ? and tenantId= ? ")
	List<WBUser> findByDepartAndTenantId(String departId, String tenantId);

	/**
	 * Derived query on loginName that yields null when no user matches and throws if several do.
	 */
	WBUser findByLoginName(String loginName);

	@Query("select u from WBUser u where roles in (:con)")
	List<WBUser> findByCondition(@Param("con") String[] ids);

	IUser findById(String id);

	IUser findByName(String name);

	/**
	 * Derived LIKE query that wraps searchText in wildcards, paged and sorted by the given
	 * Pageable.
	 */
	Page<WBUser> findByNameContaining(String searchText, Pageable pageable);

	Page<WBUser> findByLoginNameContaining(String loginName,
			Pageable pageRequest);
}
