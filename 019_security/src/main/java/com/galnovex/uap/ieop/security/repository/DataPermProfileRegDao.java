package com.galnovex.uap.ieop.security.repository;

import com.galnovex.uap.ieop.security.entity.DataPermProfileReg;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * Finders derive from the properties resourceId, resourceCode and cuserid; each returns every
 * match, or an empty list.
 */
public interface DataPermProfileRegDao extends PagingAndSortingRepository<DataPermProfileReg, String>, JpaSpecificationExecutor<DataPermProfileReg>{
	/**
	 * Next number for a split table ZDP_<n>, from the sequence ieop_zdp_seq (the ids are UUID strings, and the
	 * split tables outlive their registrations, so neither the ids nor the registered names can number them).
	 */
	@Query(value = "select nextval('ieop_zdp_seq')", nativeQuery = true)
	long getNextId();
	/**
	 * 根据按资源Id查询用户/角色数据权限注册表
	 * @param resourceId
	 * @return
	 */
	List<DataPermProfileReg> findByResourceId(String resourceId);		
	/**
	 * 根据资源代码查询用户/角色数据权限注册表
	 * @param resourceCode
	 * @return
	 */
	List<DataPermProfileReg> findByResourceCode(String resourceCode);
	/**
	 *根据角色/用户id查找
	 * @param cuserid
	 * @return
	 */
	List<DataPermProfileReg> findByCuserid(String cuserid);
}
