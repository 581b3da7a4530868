/*
 * Spring Data repository for Function entities keyed by String id, adding a next-id query and a
 * lookup of many functions by a list of ids.
 */
package com.galnovex.uap.ieop.security.repository;

import com.galnovex.uap.ieop.security.entity.Function;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface FunctionDao  extends PagingAndSortingRepository<Function, String> , JpaSpecificationExecutor<Function>{

	@Query("select max(func.id)+1 from Function func")
	public long getNextId();
	
	/**
	 * The array is bound to the IN list, e.g. {"3","8"} returns the functions with id 3 or 8; ids
	 * with no row are simply absent, and no order is set.
	 */
	@Query("select u from Function u where id in (:con)")
	public List<Function>  findByCondition(@Param(value="con") String[] con);
	
}
