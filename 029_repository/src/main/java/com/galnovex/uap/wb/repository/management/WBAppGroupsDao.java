package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.WBAppGroups;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 处理工作台组Repository类
 */

public interface WBAppGroupsDao extends PagingAndSortingRepository<WBAppGroups, String>, JpaSpecificationExecutor<WBAppGroups> {
    /**
     * 查询所有的组信息
     * 
     * @return
     */
    @Query("SELECT ag FROM WBAppGroups ag")
    List<WBAppGroups> findAllGroups();

    /**
     * 根据租户ID查询组信息
     * 
     * @param tenantId
     * @return
     */
    @Query("SELECT ag FROM WBAppGroups ag WHERE ag.tenantId = ?")
    List<WBAppGroups> findByTenantId(String tenantId);

    /**
     * 根据组ID查询组信息
     * 
     * @param groupId
     * @return
     */
    @Query("SELECT ag FROM WBAppGroups ag WHERE ag.Id = ?")
    WBAppGroups findByGroupId(String groupId);

    /**
     * 根据区域ID查询组信息
     * 
     * @param areaId
     * @return
     */
    @Query("SELECT ag FROM WBAppGroups ag WHERE ag.areaId = ?")
    List<WBAppGroups> findByAreaId(String areaId);
}
