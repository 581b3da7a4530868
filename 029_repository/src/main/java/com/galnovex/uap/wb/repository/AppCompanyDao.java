/*
 * Spring Data repository for WBCompany rows keyed by String id, adding JPQL lookups by parent node
 * and by tenant to the inherited save, delete, paging and Specification queries.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.WBCompany;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface AppCompanyDao extends PagingAndSortingRepository<WBCompany, String>, JpaSpecificationExecutor<WBCompany> {
 
	//查询某个父节点下，层级不低于给定值的子节点
	@Query(" SELECT entity FROM WBCompany entity WHERE entity.level >= ? "
			+ "AND entity.parentid = ? "
	) 
	List<WBCompany> getByLevelAndParent(int level, String parentid);
	
	/**
	 * Returns every direct child of the given parent id, at any level and in no set order.
	 */
	@Query(" SELECT entity FROM WBCompany entity WHERE entity.parentid = ? "
	) 
	List<WBCompany> getByParentId(String parentid);

	/**
	 * The single positional parameter binds to entity.tenantId, so all companies of one tenant
	 * come back together.
	 */
	@Query(" SELECT entity FROM WBCompany entity WHERE entity.tenantId = ? "
	) 
	List<WBCompany> findAllByTenantId(String tenantid);
}
