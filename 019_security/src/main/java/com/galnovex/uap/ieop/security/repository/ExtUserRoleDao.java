/*
 * Spring Data repository for ExtUserRole link rows between users and roles, with paging,
 * Specification queries and lookups from either side of the link.
 */
package com.galnovex.uap.ieop.security.repository;

import com.galnovex.uap.ieop.security.entity.ExtUserRole;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface ExtUserRoleDao extends PagingAndSortingRepository<ExtUserRole, String>, JpaSpecificationExecutor<ExtUserRole> {
	
	@Query("select max(ur.id)+1 from UserRole ur")
	public long getNextId();
	
	/**
	 * Spring Data derives both queries from the method names, matching the userID and roleID
	 * properties; each returns every link row for that id, or an empty list.
	 */
	public List<ExtUserRole> findByUserID(String userId);
	
	public List<ExtUserRole> findByRoleID(String roleId);
}
