package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.WBRoleApp;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * 处理角色小应用Repository类
 */
public interface WBRoleAppDao extends PagingAndSortingRepository<WBRoleApp, String>, JpaSpecificationExecutor<WBRoleApp> {
    /**
     * 查询角色小应用信息
     * 
     * @param roleId
     * @return
     */
    @Query("SELECT roleApp FROM WBRoleApp roleApp WHERE roleApp.pkRole = ?")
    List<WBRoleApp> findAppsById(String roleId);

    /**
     * 根据角色ID查询小应用ID
     * 
     * @param roleId
     * @return
     */
    @Query("SELECT ra.pkLittleApp FROM WBRoleApp ra WHERE ra.pkRole = ?")
    List<String> findPkAppByRoleId(String roleId);

    /**
     * 根据小应用ID查询角色小应用
     * 
     * @param appId
     * @return
     */
    @Query("SELECT roleApp FROM WBRoleApp roleApp WHERE roleApp.pkLittleApp = ?")
    List<WBRoleApp> findRoleAppByAppId(String appId);

    /**
     * 根据小应用ID列表和角色ID查询角色小应用
     * 
     * @param appIds
     * @param roleId
     * @return
     */
    @Query("select u from WBRoleApp u where u.pkLittleApp in (:appIds) and u.pkRole=:roleId")
    List<WBRoleApp> getRoleApp(@Param(value="appIds") String[] appIds, @Param(value="roleId") String roleId);
}
