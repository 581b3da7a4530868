/*
 * Spring Data repository for AuthRes keyed by a String id, mixing derived finders, JPQL and native
 * SQL. The resCode lookups treat a resource as top level when parentResId is '-1', while
 * findAllApp filters on typeId 0 instead. The tenant and group queries use native subqueries over
 * pub_tenant_res and pub_auth_group_res.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.AuthRes;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * Extends PagingAndSortingRepository for CRUD and paging, and JpaSpecificationExecutor for
 * criteria queries built at run time.
 */
public interface AuthResDao extends PagingAndSortingRepository<AuthRes,String>,JpaSpecificationExecutor<AuthRes> {


	/**
	 * 根据资源ID和父资源ID查询授权资源
	 *
	 * @param resId
	 * @param parentResId
	 * @return
	 * @throws Exception
     */
	AuthRes findByresIdAndParentResId(String resId, String parentResId) throws Exception;

    /**
     * 根据resId查找authRes
     * @param resId
     * @return
     */
    AuthRes findByresId(String resId);


    /**
    * @description: 根据编码查询应用
    * @param: [resCode]
    */
    @Query("select r from AuthRes r where r.resCode = ?1 and r.parentResId='-1'")
    AuthRes findByResCode(String resCode);


	/**
	 * 根据应用名称查询应用
	 *
	 * @param resName
	 * @return
     */
	AuthRes findByResName(String resName);

    /**
     * 根据父ID查找子类
     * @param parentId
     * @return
     */
    List<AuthRes> findByParentResId(String parentId);

    /**
     * 根据租户ID获取AuthRes数据
     *
     * @param tenantId
     * @return
     */
    @Query(value = "SELECT * FROM pub_auth_res WHERE res_id IN (SELECT res_id FROM pub_tenant_res WHERE tenant_id = ?1)", nativeQuery = true)
    List<AuthRes> getAuthInTenant(String tenantId) throws Exception;

    /**
     * 通过类型查请所有应用
     * @return
     */
    @Query("select r from AuthRes r where r.typeId = 0")
	List<AuthRes> findAllApp();

	// 根据资源编码列表查询应用
	@Query("select r from AuthRes r where r.parentResId='-1' and r.resCode in (:resCodes)")
	List<AuthRes> findByResCode(@Param("resCodes")String[] resCodes);

	/**
	 * 获取有关分组的所有应用
	 * 
	 * @param groupCode
	 * @return
	 */
	@Query(value = "select * from pub_auth_res WHERE res_code IN (SELECT res_code FROM pub_auth_group_res WHERE group_code = ?1)", nativeQuery = true)
	List<AuthRes> getResByGroupCode(String groupCode);

	/**
	 * True when any resource has this code, at any level, since parentResId is not filtered here.
	 */
	@Query("select count(r)>0 from AuthRes r where r.resCode =?1")
	boolean isExist(String resCode);

}
