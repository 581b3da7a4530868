/*
 * Spring Data repository for WBAppMenu tree nodes, which are linked to their parents by parentId;
 * several lookups skip nodes whose isvisible flag isn't 'Y'.
 */
package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.WBAppMenu;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface WBAppMenuDao extends PagingAndSortingRepository<WBAppMenu, String>, JpaSpecificationExecutor<WBAppMenu> {
    @Query(" SELECT entity FROM WBAppMenu entity WHERE entity.id = ? AND entity.isvisible = 'Y' ")
    WBAppMenu findById(String id);

    /**
     * Returns the visible children of one node, in ascending sort order.
     */
    @Query(" SELECT entity FROM WBAppMenu entity WHERE entity.parentId = ? AND entity.isvisible = 'Y' order by sort asc")
    List<WBAppMenu> findByParentId(String parentId);
    /**
     * The root is the node whose parentId is the string '0', whether visible or not.
     */
    @Query(" SELECT entity FROM WBAppMenu entity WHERE entity.parentId = '0' ")
    WBAppMenu getVirtualRoot();
    @Query
    WBAppMenu findByFuncIdAndTenantId(String funcId, String tenantId);
    /**
     * Works in two steps: the layoutId of the menu whose funcId is 'index' is read as an appCode,
     * and the App with that code is returned.
     */
    @Query(" SELECT app from App app where app.appCode=(SELECT entity.layoutId FROM WBAppMenu entity WHERE entity.funcId = 'index' )")
    App getVirtualRoot2();
    /**
     * Returns the visible virtual nodes whose funcId isn't '0', sorted ascending.
     */
    @Query(" SELECT entity FROM WBAppMenu entity WHERE  entity.isvisible = 'Y' and entity.isVirtualNode='Y' and entity.funcId!='0' order by sort asc")
    List<WBAppMenu> getLeafMenu();
    /**
     * Applies no visibility filter, unlike findByParentId.
     */
    @Query(" SELECT entity FROM WBAppMenu entity WHERE  entity.funcId in (:funcIds)  order by sort asc")
    List<WBAppMenu> getByFuncIds(@Param("funcIds") List<String> funcIds);
}
