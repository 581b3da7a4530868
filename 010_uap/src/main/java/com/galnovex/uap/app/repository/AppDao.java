/*
 * Spring Data repository for App entities keyed by a String id, inheriting paging, sorting and
 * specification queries. The declared queries cover keyword and name-or-code LIKE searches, where
 * the caller supplies any wildcards in the pattern. They also cover apps reachable from a user
 * through UserRole and RolePermission, apps of a group tied to a role through the role's label in
 * wb_label_relation, and all apps of a tenant ordered by app_index. findByNameOrCode and
 * getAuthSysAppsByUser apply no tenant filter.
 */
package com.galnovex.uap.app.repository;

import com.galnovex.uap.app.entity.App;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * WB_APP的Repository接口
 *
 */
public interface AppDao extends PagingAndSortingRepository<App, String>, JpaSpecificationExecutor<App> {
    /**
     * 通过关键字查询
     *
     * @param keyWord
     * @param tenantId
     * @return
     */
    @Deprecated
    @Query(" SELECT entity FROM App entity WHERE (entity.appName like ?1 OR entity.appCode like ?1 OR entity.appDesc like ?1) AND entity.tenantId = ?2 ")
    List<App> queryByKeyWordsAndTenantId(String keyWord, String tenantId);


    /**
     * 根据用户id获取绑定的应用
     *
     * @param userId
     * @return
     */
    @Query("SELECT app FROM App app WHERE app.id IN ( SELECT papp.permissionId FROM RolePermission papp where papp.roleId in ( select r.roleID  from UserRole r where r.userID=:userId ))")
    List<App> getAuthSysAppsByUser(@Param("userId") String userId);


    @Query
    List<App> findByIdInAndTenantId(List<String> id, String tenantId);


    /**
     * Returns a list rather than one entity, so several apps with the same code in a tenant come
     * back together. No match gives an empty list.
     */
    @Query
    List<App> findByAppCodeAndTenantId(String appCode, String tenantId);


    /**
     * 根据应用编码和租户查询应用
     *
     * @param appCodes
     * @return
     */
    @Query(" SELECT entity FROM App entity where entity.appCode in (:appCodes) and entity.tenantId=:tenantId")
    List<App> findByAppCodesAndTenantId(@Param("appCodes") List<String> appCodes,
                                        @Param("tenantId") String tenantId);


    /**
     * 根据应用名称和应用编码同时搜索
     *
     * @param nameOrCode
     * @return
     */
    @Query(" SELECT entity FROM App entity where entity.appCode like ?1 or entity.appName like ?1 ")
    List<App> findByNameOrCode(String nameOrCode);


    /**
     * 根据角色id获取已绑定的应用
     *
     * @return
     */
    @Query(value = " SELECT waa.* from WB_APP_APPS waa INNER JOIN wb_label_relation wlr on wlr.SOURCEID=waa.id where waa.GROUP_ID=?1 and wlr.type=?2  and wlr.tenant_id=?3 and  wlr.labelcode =(SELECT LABEL FROM IEOP_ROLE WHERE id=?4) order by app_index ASC ", nativeQuery = true)
    List<App> findByRoleId(String groupId, String type, String tenantId,
                           String roleId);

    /**
     * 根据租户的id获取已绑定的应用
     *
     * @return
     */
    @Query(value = " SELECT waa.* from WB_APP_APPS waa where tenant_id=?1 order by app_index ASC ", nativeQuery = true)
    List<App> getAllByTenantId(String tenantId);

}
