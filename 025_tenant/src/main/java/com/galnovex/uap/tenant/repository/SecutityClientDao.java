/*
 * Spring Data repository for SecutityClient entities keyed by String, with paging, sorting,
 * Specification queries and one lookup by client id.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.SecutityClient;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface SecutityClientDao extends PagingAndSortingRepository<SecutityClient, String>, JpaSpecificationExecutor<SecutityClient> {
	
	/**
	 * Query derived from the method name; it returns null when no row matches.
	 */
	public SecutityClient findByClientId(String clientId);

}
