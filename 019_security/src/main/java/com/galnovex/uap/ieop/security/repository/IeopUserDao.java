/*
 * Repository for IeopUser accounts, with exact lookups by login name, id or name and a query on
 * the roles field. It also computes a next id as the largest stored id plus one, and offers paged
 * substring searches on name or login name. The finders that return a single object expect the
 * looked-up value to match at most one user.
 */
package com.galnovex.uap.ieop.security.repository;

import com.galnovex.uap.ieop.security.entity.IEntry.IUser;
import com.galnovex.uap.ieop.security.entity.IeopUser;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface IeopUserDao extends
		PagingAndSortingRepository<IeopUser, String>,
		JpaSpecificationExecutor<IeopUser> {
	
	IeopUser findByLoginName(String loginName);

	@Query("select u from IeopUser u where roles in (:con)")
	public List<IeopUser> findByCondition(@Param("con") String[] roles);
	IeopUser findById(String id);
	@Query("select max(u.id)+1 from IeopUser u")
	public long getNextId();
	
	public IUser findByName(String name);
	
	/**
	 * Containing turns the argument into a LIKE %value% match, and the Pageable chooses the page,
	 * size and sort.
	 */
	public Page<IeopUser> findByNameContaining(String name,Pageable pageable);
	public Page<IeopUser> findByLoginNameContaining(String loginName,Pageable pageable);

}
