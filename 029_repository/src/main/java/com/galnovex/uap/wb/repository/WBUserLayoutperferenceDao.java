/*
 * Persistence for home-page layout preferences, looked up by id, user, role, view or referenced
 * role layout. Most lookups return one record, while the user and role-layout lookups return
 * lists.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.management.WBUserLayoutperference;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * 首页布局信息的持久化接口
 * 
 *
 */
public interface WBUserLayoutperferenceDao extends
		PagingAndSortingRepository<WBUserLayoutperference, String>,
		JpaSpecificationExecutor<WBUserLayoutperference> {
	@Query
	WBUserLayoutperference findById(String id);

	/**
	 * Spring Data derives this query from its name as an exact match on userid.
	 */
	List<WBUserLayoutperference> findByUserid(String userid);

	/**
	 * Overload taking many user ids, bound as a list into the in clause, so one call loads the
	 * layouts of all given users.
	 */
	@Query(" SELECT entity FROM WBUserLayoutperference entity WHERE entity.userid in (:con) ")
	List<WBUserLayoutperference> findByUserid(@Param("con") List<String> userids);

	/**
	 * Declared single-valued, so more than one layout for the role makes the call fail rather than
	 * pick one.
	 */
	@Query
	WBUserLayoutperference findByRoleid(String roleid);

	@Query
	WBUserLayoutperference findByViewid(String viewid);
	
	@Query(name = "SELECT ul FROM WBUserLayoutperference ul WHERE ul.userid = ? AND ul.roleid = ?")
	WBUserLayoutperference findByUseridAndRoleid(String userid, String roleid);

	@Query
	WBUserLayoutperference findByUseridAndViewid(String userid, String viewid);

	@Query
	List<WBUserLayoutperference> findByRolelayoutrefid(String layoutrefid);
}
