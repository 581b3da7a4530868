/*
 * Spring Data repository for a user's application groups (WBUserApp) keyed by String ids, with
 * JPQL lookups by user, group and group index. findByUserId returns the groups ordered by
 * groupIndex, and findByUserAppIndex returns the groups placed after a given index.
 */
package com.galnovex.uap.wb.repository.application;

import com.galnovex.uap.wb.entity.application.WBUserApp;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface WBUserAppDao extends PagingAndSortingRepository<WBUserApp,String>,JpaSpecificationExecutor<WBUserApp> {

    /**
     * 查询用户的应用分组
     * @param userId
     * @return
     */
    @Query("SELECT userApp FROM WBUserApp userApp WHERE userId = ? order by groupIndex")
    List<WBUserApp> findByUserId(String userId);

    /**
     * The comparison is strictly greater-than, so index 2 returns groups at 3, 4 and on but not 2
     * itself, and no ORDER BY is applied.
     */
    @Query("SELECT userApp FROM WBUserApp userApp WHERE userId = ? and groupIndex > ?")
    List<WBUserApp> findByUserAppIndex(String userId, int index);

    @Query("SELECT userApp FROM WBUserApp userApp WHERE userId = ? and groupId = ?")
    WBUserApp findByUserAndGroup(String userId, String groupId);
    @Delete("DELETE userApp FROM WBUserApp userApp WHERE userId = ?")
    void deleteByUserId(String userId);

    /**
     * Matches on groupId alone, whatever the user, and returns a single entity.
     */
    @Query("SELECT userApp FROM WBUserApp userApp WHERE groupId = ?")
    WBUserApp findByGroupId(String groupId);

    /**
     * Runs the same query as findByUserAndGroup, with userId bound first and groupId second.
     */
    @Query("SELECT userApp FROM WBUserApp userApp WHERE userId = ? and groupId = ?")
    WBUserApp findByUserAppGroupId(String userId,String groupId);
}
