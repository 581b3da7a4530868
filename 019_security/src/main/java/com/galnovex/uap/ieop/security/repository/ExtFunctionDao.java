/*
 * Spring Data repository for ExtFunction entities keyed by String id, with paging, sorting and
 * Specification queries plus two JPQL lookups.
 */
package com.galnovex.uap.ieop.security.repository;

import com.galnovex.uap.ieop.security.entity.ExtFunction;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface ExtFunctionDao extends PagingAndSortingRepository<ExtFunction, String>, JpaSpecificationExecutor<ExtFunction> {

	/**
	 * Returns one more than the highest id, e.g. highest 12 gives 13.
	 */
	@Query("select max(func.id)+1 from ExtFunction func")
	public long getNextId();
	
	/**
	 * Exact match on funcUrl, limited to rows whose isactive is 'Y'; a single-entity result gives
	 * null when nothing matches, and Spring Data throws when more than one row matches.
	 */
	@Query("select u from ExtFunction u where u.funcUrl=? and isactive='Y'")
	public ExtFunction findByFuncUrl(String searchString);
}
