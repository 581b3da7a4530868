/*
 * Spring Data repository for Role entities. Name and code lookups exist in two forms: the
 * one-argument forms, marked deprecated, search all tenants, while the two-argument overloads also
 * require a matching tenantId. A native query resolves a user's roles through the ieop_role_user
 * link table. Every JPQL query uses positional parameters, so argument order must follow the order
 * of the placeholders.
 */
package com.galnovex.uap.ieop.security.repository;

import com.galnovex.uap.ieop.security.entity.Role;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface RoleDao extends PagingAndSortingRepository<Role, String>, JpaSpecificationExecutor<Role> {
	
	/**
	 * One more than the highest role id, e.g. 99 gives 100.
	 */
	@Query("select max(role.id)+1 from Role role")
	public long getNextId();
	
	/**
	 * 根据name查找role
	 * @param roleName roleName
	 * @return
	 */
	@Deprecated
	@Query("SELECT role FROM Role role WHERE role.roleName=?")
	public List<Role> findByRoleName(String roleName);

	/**
	 * Deprecated like the name lookup above; it matches roleCode across every tenant.
	 */
	@Deprecated
	@Query("SELECT role FROM Role role WHERE role.roleCode=?")
	public List<Role> findByRole_code(String roleCode);

	/**
	 * Matches isActive exactly as passed, across all tenants.
	 */
	@Query("SELECT role FROM Role role WHERE role.isActive=?")
	public List<Role> findByIsActive(String isActive);

	/**
	 * 根据租户查角色
	 * @param tenantId
	 * @return
	 */
	@Query("SELECT role FROM Role role WHERE role.tenantId=?")
	public List<Role> findByTenandId(String tenantId);
	
	/**
	 * Arguments bind in order: the first placeholder takes roleName, the second tenantId.
	 */
	@Query("SELECT role FROM Role role WHERE role.roleName=? and role.tenantId=?")
	public List<Role> findByRoleName(String roleName,String tenantId);

	/**
	 * Tenant-scoped code lookup; a List is returned, so duplicates within a tenant are not
	 * rejected here.
	 */
	@Query("SELECT role FROM Role role WHERE role.roleCode=? and role.tenantId=?")
	public List<Role> findByRole_code(String roleCode,String tenantId);
	
	/**
	 * Native SQL on the tables themselves; the inner join yields one result per link row, so a
	 * role linked twice to the user appears twice, and a user with no links gives an empty list.
	 */
	@Query(value="SELECT ir.* from ieop_role ir INNER JOIN ieop_role_user iru on ir.ID=iru.ROLE_ID where iru.USER_ID=?1",nativeQuery = true)
	public List<Role> findRolesByUserId(String userID);
}
