/*
 * Repository for WBMessageType records that looks up a single type either by its id or by its type
 * value.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.WBMessageType;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface WBMessageTypeDao extends PagingAndSortingRepository<WBMessageType, String>, JpaSpecificationExecutor<WBMessageType> {
	
	/**
	 * Returns null when no row has that id.
	 */
	@Query(" SELECT entity FROM WBMessageType entity WHERE entity.id = ? "
	)
	WBMessageType findById(String id);
	
	/**
	 * The single-entity return expects each type value to be unique among rows.
	 */
	@Query(" SELECT entity FROM WBMessageType entity WHERE entity.type = ? "
	)
	WBMessageType findByType(String type);
	
}
