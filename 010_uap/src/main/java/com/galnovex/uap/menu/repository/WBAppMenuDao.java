/*
 * Declares Spring Data JPA queries over WBAppMenu, keyed by String id, plus a lookup of the App
 * bound to the tenant's index menu. Several finders come in pairs: a deprecated overload without a
 * tenant, and one that adds entity.tenantId as another positional parameter. Rows with parentId
 * '0' act as a tenant's top-level root, which the keyword searches exclude. Some queries also keep
 * only rows with isvisible = 'Y'.
 */
package com.galnovex.uap.menu.repository;

import com.galnovex.uap.app.entity.App;
import com.galnovex.uap.menu.entity.WBAppMenu;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * 应用菜单dao
 */
public interface WBAppMenuDao extends PagingAndSortingRepository<WBAppMenu, String>, JpaSpecificationExecutor<WBAppMenu> {

	/**
	 * Deprecated overloads like this one have no tenant condition, so they can match a row from
	 * any tenant.
	 */
	@Deprecated
	@Query(" SELECT entity FROM WBAppMenu entity WHERE entity.id = ? AND entity.isvisible = 'Y' ")
	WBAppMenu findById(String id);

	@Query(" SELECT entity FROM WBAppMenu entity WHERE entity.id = ? AND entity.tenantId = ? AND entity.isvisible = 'Y' ")
	WBAppMenu findById(String id, String tenantId);


	@Deprecated
	@Query(" SELECT entity FROM WBAppMenu entity WHERE entity.parentId = ? AND entity.isvisible = 'Y' order by sort asc")
	List<WBAppMenu> findByParentId(String parentId);

	/**
	 * Returns the visible direct children of parentId for one tenant, ordered by the sort column.
	 */
	@Query(" SELECT entity FROM WBAppMenu entity WHERE entity.parentId = ? AND entity.tenantId = ? AND entity.isvisible = 'Y' order by sort asc")
	List<WBAppMenu> findByParentId(String parentId, String tenantId);

	/**
	 * 获取当前租户下的最高级菜单
	 */
	@Query(" SELECT entity FROM WBAppMenu entity WHERE entity.parentId = '0' AND entity.tenantId = ?")
	WBAppMenu getVirtualRoot(String tenantId);

	@Query
	WBAppMenu findByFuncIdAndTenantId(String funcId, String tenantId);

	@Deprecated
	@Query(" SELECT app from App app where app.appCode=(SELECT entity.layoutId FROM WBAppMenu entity WHERE entity.funcId = 'index' )")
	App getVirtualRoot2();

	/**
	 * The subquery takes the layoutId of the tenant's menu whose funcId is 'index' and matches it
	 * to App.appCode. Menu and app tenants are bound separately and may differ. The subquery must
	 * yield at most one row for the equality comparison to run.
	 */
	@Query(" SELECT app from App app where app.appCode=(SELECT entity.layoutId FROM WBAppMenu entity WHERE entity.funcId = 'index' AND entity.tenantId = ?) AND app.tenantId = ?")
	App getVirtualRoot2(String tenantId, String appTenantId);

	@Deprecated
	@Query(" SELECT entity FROM WBAppMenu entity WHERE  entity.isvisible = 'Y' and entity.isVirtualNode='Y' and entity.funcId!='0' order by sort asc")
	List<WBAppMenu> getLeafMenu();

	/**
	 * Returns visible virtual nodes whose funcId is not '0', for one tenant, sorted.
	 */
	@Query(" SELECT entity FROM WBAppMenu entity WHERE  entity.isvisible = 'Y' and entity.isVirtualNode='Y' and entity.funcId!='0' AND entity.tenantId = ? order by sort asc")
	List<WBAppMenu> getLeafMenu(String tenantId);


	@Deprecated
	@Query(" SELECT entity FROM WBAppMenu entity WHERE  entity.funcId in (:funcIds)  order by sort asc")
	List<WBAppMenu> getByFuncIds(@Param("funcIds") List<String> funcIds);

	@Query(" SELECT entity FROM WBAppMenu entity WHERE  entity.funcId in (:funcIds) AND entity.tenantId = :tenantId order by sort asc")
	List<WBAppMenu> getByFuncIds(@Param("funcIds") List<String> funcIds, @Param("tenantId") String tenantId);

	//虚拟节点
	@Query(" SELECT entity FROM WBAppMenu entity WHERE  entity.parentId != '0' and entity.isVirtualNode = 'Y' AND (entity.tenantId = ?1 or entity.tenantId is null or entity.tenantId = '' )")
	List<WBAppMenu> getAllVirtualMenu(String tenantId);

	/**
	 * The keyword is bound verbatim into LIKE, so any % wildcards must come from the caller. Rows
	 * with a null or empty tenantId match every tenant, and virtual nodes are not filtered.
	 */
	@Query(" SELECT entity FROM WBAppMenu entity WHERE entity.parentId != '0' and (entity.name like ?1 or entity.funcId like ?1 ) AND (entity.tenantId = ?2 or entity.tenantId is null or entity.tenantId = '' )")
	List<WBAppMenu> findByNameOrCode(String keyword, String tenantId);

	/**
	 * %?1% makes Spring Data wrap the keyword in wildcards, so keyword "sys" matches funcId
	 * "wbsys01". isVirtualNode must equal the third argument.
	 */
	@Query(" SELECT entity FROM WBAppMenu entity WHERE entity.parentId != '0' and entity.isVirtualNode=?3 and (entity.name like %?1% or entity.funcId like %?1% ) AND (entity.tenantId = ?2 or entity.tenantId is null or entity.tenantId = '' )")
	List<WBAppMenu> findByNameOrCode(String keyword, String tenantId, String isVirtualNode);

	/**
	 * Native Oracle hierarchical query. START WITH takes the children of parentId, CONNECT BY
	 * walks their descendants, and ORDER SIBLINGS BY sorts each level under its parent. Oracle
	 * applies the isvisible and TENANT_ID conditions after building the hierarchy, so they drop
	 * rows without pruning their subtrees.
	 */
	@Query(value = " select wam.* from wb_app_menu wam where  wam.isvisible = 'Y'  and wam.TENANT_ID=?2 " +
			"  start with PARENT_ID=?1 connect by prior id = PARENT_ID order siblings by sort", nativeQuery = true)
	List<WBAppMenu> findTreeByParentId(String parentId, String tenantId);

	/**
	 * Returns a single entity for a layout and tenant, so more than one match cannot be returned
	 * here.
	 */
	@Query("SELECT entity FROM WBAppMenu entity WHERE  entity.layoutId = ? AND entity.tenantId = ?")
	WBAppMenu findByLayoutID(String layoutId, String tenantId);

}
