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
	 * Next id is the largest id plus one, e.g. 41 when the largest is 40.
	 */
	@Query("select max(dp.id)+1 from DataPermProfileReg dp")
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
