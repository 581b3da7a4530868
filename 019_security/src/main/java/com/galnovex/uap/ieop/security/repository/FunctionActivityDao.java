/*
 * Repository for FunctionActivity rows, the operation permissions. It looks them up by function
 * code, function id, URL or a list of ids, and computes a next id as the largest stored id plus
 * one. The function-id lookup and findActiveFuncActivity keep only rows with isactive='Y', while
 * findByFuncCode, findByActivityUrl and findByCondition return rows whatever their active flag.
 */
package com.galnovex.uap.ieop.security.repository;

import com.galnovex.uap.ieop.security.entity.FunctionActivity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * 操作权限 DAO
 *
 */
public interface FunctionActivityDao extends
		PagingAndSortingRepository<FunctionActivity, String>,
		JpaSpecificationExecutor<FunctionActivity> {
	@Query("select max(fa.id)+1 from FunctionActivity fa")
    long getNextId();	
	/**
	 * Each element of the array is bound as one value of the IN list, and results come back in no
	 * guaranteed order.
	 */
	@Query("select u from FunctionActivity u where id in (:con)")
	List<FunctionActivity> findByCondition(@Param("con") String[] ids);
	/**
	 * 根据功能编码获取操作权限列表
	 * @param funcCode
	 * @return
	 */
	List<FunctionActivity> findByFuncCode(String funcCode);
	/**
	 * 根据功能ID查询激活的的操作权限
	 * @param funcId
	 * @return
	 */
	@Query("select u from FunctionActivity u where funcID = ?1 and isactive='Y'")
	List<FunctionActivity> findByFuncID(String funcId);

	List<FunctionActivity> findByActivityUrl(String activityUrl);
	
	/**
	 * 查询所有激活的功能权限
	 * @return
	 */
	@Query("select u from FunctionActivity u where isactive='Y'")
	List<FunctionActivity> findActiveFuncActivity();
}
