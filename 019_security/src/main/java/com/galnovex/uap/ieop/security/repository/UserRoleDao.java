/*
 * Repository for the UserRole links between users and roles. It lists them from either side, by
 * user id or by role id, and computes a next id as the largest stored id plus one.
 */
package com.galnovex.uap.ieop.security.repository;

import com.galnovex.uap.ieop.security.entity.UserRole;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface UserRoleDao extends
		PagingAndSortingRepository<UserRole, String>,
		JpaSpecificationExecutor<UserRole> {
	@Query("select max(ur.id)+1 from UserRole ur")
	long getNextId();	
	/**
	 * 根据用户ID查询用户角色列表
	 * @param userId
	 * @return
	 */
	List<UserRole> findByUserID(String userId);
	/**
	 * 根据角色ID查询角色用户列表
	 * @param roleId
	 * @return
	 */
	List<UserRole> findByRoleID(String roleId);
}
