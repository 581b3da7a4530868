/*
 * Spring Data JPA repository for RolePermission rows, the links between roles and the permissions
 * they grant, with a next-id query added.
 */
package com.galnovex.uap.ieop.security.repository;

import com.galnovex.uap.ieop.security.entity.RolePermission;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

public interface RoleFuncDao extends  JpaRepository<RolePermission, String>,JpaSpecificationExecutor<RolePermission> {
	
	/**
	 * One more than the highest id, e.g. 7 gives 8.
	 */
	@Query("select max(rf.id)+1 from RolePermission rf")
	public long getNextId();
}
