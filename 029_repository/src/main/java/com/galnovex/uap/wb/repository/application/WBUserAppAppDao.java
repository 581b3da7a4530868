/*
 * Spring Data repository for WBUserAppApp rows keyed by String ids, adding two JPQL lookups on
 * userAppId, while paging, sorting and specification queries come from the inherited interfaces.
 */
package com.galnovex.uap.wb.repository.application;

import com.galnovex.uap.wb.entity.application.WBUserAppApp;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface WBUserAppAppDao extends PagingAndSortingRepository<WBUserAppApp,String>,JpaSpecificationExecutor<WBUserAppApp> {

    @Query("SELECT userAppApp FROM WBUserAppApp userAppApp WHERE userAppApp.userAppId = ?")
    List<WBUserAppApp> findByUserAppId(String appId);

    /**
     * Positional parameters bind in declaration order, userAppId then appName, and the
     * single-entity return expects at most one matching row.
     */
    @Query("SELECT userAppApp FROM WBUserAppApp userAppApp WHERE userAppApp.userAppId = ? and userAppApp.appName = ?")
    WBUserAppApp findUserAppByAidAndAname(String appId, String appName);
}
