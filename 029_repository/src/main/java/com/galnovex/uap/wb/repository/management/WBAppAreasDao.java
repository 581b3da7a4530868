package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.WBAppAreas;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 处理工作台区域Repository类
 */
public interface WBAppAreasDao extends PagingAndSortingRepository<WBAppAreas, String>, JpaSpecificationExecutor<WBAppAreas> {
    /**
     * 查询所有区域信息
     * 
     * @return
     */
    @Query("SELECT aa FROM WBAppAreas aa WHERE aa.isenable = 'Y'")
    List<WBAppAreas> findAllAreas();

    /**
     * 根据租户ID查询区域信息
     * 
     * @param tenantId
     * @return
     */
    @Query(" SELECT aa FROM WBAppAreas aa WHERE aa.isenable = 'Y' AND aa.tenantId = ? ")
    List<WBAppAreas> findAreasTenantId(String tenantId);

    /**
     * 根据区域ID查询区域信息
     * 
     * @param areaId
     * @return
     */
    @Query(" SELECT aa FROM WBAppAreas aa WHERE aa.isenable = 'Y' AND aa.id = ? ")
    WBAppAreas findAreasByAreaId(String areaId);
}
