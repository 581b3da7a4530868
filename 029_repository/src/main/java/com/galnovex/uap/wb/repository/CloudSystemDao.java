/*
 * Repository for CloudSystem records keyed by String id. It reads all systems, filters them by
 * status or code, looks one up by id, and rewrites one system's status through a bulk JPQL update.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.management.CloudSystem;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface CloudSystemDao extends PagingAndSortingRepository<CloudSystem, String>, JpaSpecificationExecutor<CloudSystem> {

	@Query("SELECT cs FROM CloudSystem cs")
	List<CloudSystem> queryAll();

	@Query("SELECT cs FROM CloudSystem cs where status = ? ")
	List<CloudSystem> findByStatus(String status);

	/**
	 * The return type is a single entity, so code should match at most one row; Spring Data throws
	 * rather than choosing when several match.
	 */
	@Query("SELECT cs FROM CloudSystem cs where code = ? ")
	CloudSystem findByCode(String code);

	/**
	 * The bulk update skips the persistence context, so clearAutomatically empties it afterwards
	 * and later reads fetch the new status instead of a cached entity; it must run inside a
	 * transaction.
	 */
	@Modifying(clearAutomatically = true)
	@Query("update CloudSystem cs set cs.status =:status where cs.id =:id")
	public void updataStatus(@Param("status") String status, @Param("id") String id);

	@Query(" SELECT entity FROM CloudSystem entity WHERE entity.id = ? ")
	CloudSystem findById(String id);
}
