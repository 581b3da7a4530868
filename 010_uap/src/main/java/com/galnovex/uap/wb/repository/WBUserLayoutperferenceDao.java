/*
 * Spring Data repository for user layout preference entities, keyed by a String id. Lookups are by
 * id, user, role, view or role-layout reference, with optional paging and Specification queries.
 * Most lookups come in two overloads, one without a tenant filter and one with it. The tenant
 * overloads add a tenantId condition in JPQL, so only that tenant's rows match.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.management.WBUserLayoutperference;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface WBUserLayoutperferenceDao extends PagingAndSortingRepository<WBUserLayoutperference, String>, JpaSpecificationExecutor<WBUserLayoutperference> {
	 @Deprecated
	 @Query
	 WBUserLayoutperference findById(String id);
	 
	 /**
	  * The positional parameters bind in argument order: the first is id, the second is tenantId.
	  */
	 @Query(" SELECT entity FROM WBUserLayoutperference entity WHERE entity.id = ? and entity.tenantId = ?")
	 WBUserLayoutperference findById(String id, String tenantId);
	 
     List<WBUserLayoutperference> findByUserid(String userid);
     
     @Deprecated
     @Query(" SELECT entity FROM WBUserLayoutperference entity WHERE entity.userid in (:con) ")
     List<WBUserLayoutperference> findByUserid(@Param("con")List<String> userids);
     
     @Query(" SELECT entity FROM WBUserLayoutperference entity WHERE entity.userid in (:con) and entity.tenantId=:tenantid")
     List<WBUserLayoutperference> findByUserid(@Param("con")List<String> userids,@Param("tenantid") String tenantId);
     
     @Deprecated
     @Query
     WBUserLayoutperference findByRoleid(String roleid);
     
     /**
      * Returns a single entity; if more than one row matches, Spring Data throws
      * IncorrectResultSizeDataAccessException instead of picking one.
      */
     @Query(" SELECT entity FROM WBUserLayoutperference entity WHERE entity.roleid = ? and entity.tenantId = ?")
     WBUserLayoutperference findByRoleid(String roleid, String tenantId);

     @Deprecated
     @Query
     WBUserLayoutperference findByViewid(String viewid);
     
     @Query(" SELECT entity FROM WBUserLayoutperference entity WHERE entity.viewid = ? and entity.tenantId = ?")
     WBUserLayoutperference findByViewid(String viewid, String tenantId);
     
     @Deprecated
     @Query
     WBUserLayoutperference findByUseridAndRoleid(String userid, String roleid);
     
     @Query(name = "SELECT ul FROM WBUserLayoutperference ul WHERE ul.userid = ? AND ul.roleid = ? AND ul.tenantId = ?")
     WBUserLayoutperference findByUseridAndRoleidAndTenantId(String userid, String roleid, String tenantId);
     
     @Deprecated
     @Query
     WBUserLayoutperference findByUseridAndViewid(String userid, String viewid);

     /**
      * Binds userid, then viewid, then tenantId, in that order.
      */
     @Query(" SELECT entity FROM WBUserLayoutperference entity WHERE entity.userid = ? and  entity.viewid = ? and entity.tenantId = ?")
     WBUserLayoutperference findByUseridAndViewid(String userid, String viewid, String tenantId);
     
     @Deprecated
     @Query
     List<WBUserLayoutperference> findByRolelayoutrefid(String rolelayoutrefid);
     
     /**
      * Returns a list because several user preferences can point to the same role layout
      * reference.
      */
     @Query(" SELECT entity FROM WBUserLayoutperference entity WHERE entity.rolelayoutrefid = ? and entity.tenantId = ?")
     List<WBUserLayoutperference> findByRolelayoutrefid(String rolelayoutrefid, String tenantId);

	
}
