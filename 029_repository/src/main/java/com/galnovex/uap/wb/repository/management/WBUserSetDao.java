package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.WBUserSet;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 处理用户设置Repository类
 */
public interface WBUserSetDao extends PagingAndSortingRepository<WBUserSet, String>, JpaSpecificationExecutor<WBUserSet> {
    /**
     * 根据用户ID查询用户设置
     * 
     * @param userId
     * @return
     */
    @Query("SELECT userSet FROM WBUserSet userSet WHERE userSet.userId = ?")
    WBUserSet findSetByUserId(String userId);
}
