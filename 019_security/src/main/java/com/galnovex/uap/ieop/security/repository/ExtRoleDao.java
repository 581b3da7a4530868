/*
 * Spring Data repository for Role entities with JPQL lookups by name, code and active flag, none
 * of them limited by tenant.
 */
package com.galnovex.uap.ieop.security.repository;

import com.galnovex.uap.ieop.security.entity.Role;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface ExtRoleDao extends PagingAndSortingRepository<Role, String>, JpaSpecificationExecutor<Role> {
	
	/**
	 * One more than the highest role id, e.g. 40 gives 41.
	 */
	@Query("select max(role.id)+1 from Role role")
	public long getNextId();
	
	/**
	 * 根据name查找role
	 * @param roleName roleName
	 * @return
	 */
	@Query("SELECT role FROM Role role WHERE role.roleName=?")
	public List<Role> findByRoleName(String roleName);

	/**
	 * Exact match on roleCode; a List is returned, so several roles sharing a code all come back.
	 */
	@Query("SELECT role FROM Role role WHERE role.roleCode=?")
	public List<Role> findByRole_code(String roleCode);

	/**
	 * Compares isActive with the given string as is, so the caller must pass the stored flag
	 * value.
	 */
	@Query("SELECT role FROM Role role WHERE role.isActive=?")
	public List<Role> findByIsActive(String isActive);
}
