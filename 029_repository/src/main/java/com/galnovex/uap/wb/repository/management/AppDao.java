/*
 * Spring Data repository for App entities, mixing JPQL queries with queries derived from method
 * names; most lookups are scoped to one tenant.
 */
package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.App;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface AppDao extends PagingAndSortingRepository<App, String>, JpaSpecificationExecutor<App> {
    /**
     * 根据关键字 和 租户ID 查询 应用集合
     * @param keyWords
     * @param tenantId
     * @return
     */
    @Deprecated
    @Query(" SELECT entity FROM App entity WHERE (entity.appName like ?1 OR entity.appCode like ?1 OR entity.appDesc like ?1) AND entity.tenantId = ?2 ")
    List<App> queryByKeyWordsAndTenantId(String keyWords, String tenantId);

    /**
     *  根据 user 获得 被授权的 系统应用 集合
     */
   @Query("SELECT app FROM App app WHERE app.id IN ( SELECT papp.permissionId FROM RolePermission papp where papp.roleId in ( select r.roleID  from UserRole r where r.userID=:userId ))")
   List<App> getAuthSysAppsByUser(@Param("userId") String userId);

    /**
     * The annotation carries no JPQL, so the query follows the method name: apps whose id is in
     * ids and whose tenantId equals tenantId.
     */
    @Query
    List<App> findByIdInAndTenantId(List<String> ids, String tenantId);

    /**
     * Matches one appCode exactly, despite the plural parameter name; findByAppCodesAndTenantId
     * takes a list.
     */
    @Query
    List<App> findByAppCodeAndTenantId(String appCodes, String tenantId);

    /**
     * Binds the list to an IN clause; for appCodes ["a","b"] and tenant t it returns the apps of t
     * coded a or b.
     */
    @Query(" SELECT entity FROM App entity where entity.appCode in (:appCodes) and entity.tenantId=:tenantId")
    List<App> findByAppCodesAndTenantId(@Param("appCodes") List<String> appCodes, @Param("tenantId") String tenantId);
}
