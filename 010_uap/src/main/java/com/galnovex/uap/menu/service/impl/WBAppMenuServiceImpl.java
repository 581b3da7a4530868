/*
 * Keeps a tenant's workbench menu rows and turns them into nested trees for display. Rows are read
 * through WBAppMenuDao or the menu cache detail, and every method that writes rows flushes that
 * cache detail afterwards. For the sidebar, listBarTree loads the tenant's non-root menus and
 * getTreeMap groups the allowed ones by parent id. getChildrensTree then sorts each level,
 * recurses, converts each node with adapedMenu, and drops virtual nodes left without children.
 * indexMenu builds the home-page list from role and user layout preferences, falling back to the
 * "index" menu's app or a fixed default page. Most queries are scoped by
 * CommonUtils.getTenantId().
 */
package com.galnovex.uap.menu.service.impl;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.utils.CookieUtil;
import com.galnovex.uap.app.entity.App;
import com.galnovex.uap.app.service.IAppService;
import com.galnovex.uap.authorization.rolepermission.service.IRolePermissionService;
import com.galnovex.uap.cache.DefaultCacheManager;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.menu.cache.WbAppMenuCacheDetail;
import com.galnovex.uap.menu.entity.WBAppMenu;
import com.galnovex.uap.menu.repository.WBAppMenuDao;
import com.galnovex.uap.menu.service.IWBAppMenuService;
import com.galnovex.uap.menu.utils.MenuCompartor;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.AppArea;
import com.galnovex.uap.wb.entity.management.WBRoleLayoutperference;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.entity.management.WBUserLayoutperference;
import com.galnovex.uap.wb.process.data.MenuAppVal;
import com.galnovex.uap.wb.process.model.SideBarMenu;
import com.galnovex.uap.wb.service.IRoleLayoutService;
import com.galnovex.uap.wb.service.IWBUserLayoutperference;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.management.IAppAreaService;
import com.galnovex.uap.wb.service.management.IWBRoleLayouperferenceService;
import com.galnovex.uap.wb.service.management.adapter.IUserCenterAdapterService;
import com.galnovex.uap.wb.service.management.label.ILabelService;
import com.galnovex.uap.wb.service.permission.IUserRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IConst;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import iuap.portal.context.ViewProcessService;
import iuap.portal.entity.LayoutVO;
import iuap.portal.entity.WidgetCategoryVO;
import iuap.portal.entity.WidgetVO;
import iuap.portal.service.ILayoutService;
import iuap.portal.service.IWidgetCategoryService;
import iuap.portal.service.IWidgetService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WBAppMenuServiceImpl implements IWBAppMenuService {

	@Autowired
	protected ILayoutService layoutService;

	@Autowired
	protected IUserRoleService userRoleService;

	@Autowired
	protected IWBRoleLayouperferenceService wbroleLayoutService;
	private Logger log = LoggerFactory.getLogger(WBAppMenuServiceImpl.class);

	/**
	 * Builds a forest from a flat list by recursion, scanning the whole list once per call. With
	 * an empty parentId it takes as roots the nodes whose parent id is empty or the text "null";
	 * otherwise it takes nodes whose parent id equals parentId and that are not yet placed.
	 * Example: A(pid null), B(pid A), C(pid B) with parentId null gives [A], where A's children
	 * are [B], B's are [C] and C's are an empty list. Returns null only for a null or empty input.
	 */
	public static List<WBAppMenu> convertTreeData(List<WBAppMenu> nodes, String parentId, Set<String> ids) {
		if (CollectionUtils.isEmpty(nodes)) {
			return null;
		}

		// One set is shared by the whole recursion, so a node placed under one parent is skipped
		// when another call reaches it again.
		ids = ids == null ? new HashSet<String>() : ids;

		List<WBAppMenu> menuList = new ArrayList<WBAppMenu>();
		for (int i = 0; i < nodes.size(); i++) {
			WBAppMenu wbAppMenu = nodes.get(i);
			String entityId = wbAppMenu.getId();
			String entityPid = wbAppMenu.getParentId();
			// The root branch applies only when the caller passes no parentId, as in a top-level
			// call. Nested calls always pass a node id and use the second branch.
			if ((StringUtils.isEmpty(entityPid) || "null".equalsIgnoreCase(entityPid))
					&& StringUtils.isEmpty(parentId)) {
				wbAppMenu.setChildmenu(convertTreeData(nodes, entityId, ids));
				ids.add(entityId);
				menuList.add(wbAppMenu);

			} else if (parentId != null && parentId.equals(entityPid) && !ids.contains(entityId)) {
				wbAppMenu.setChildmenu(convertTreeData(nodes, entityId, ids));
				ids.add(entityId);
				menuList.add(wbAppMenu);
			}

		}

		return menuList;
	}

	@Autowired
	private WBAppMenuDao menuDao;

	@Autowired
	private IAppService appsService;

	@Autowired
	private IWBUserService userService;

	@Autowired
	private IWBUserLayoutperference userLayoutperference;

	@Autowired
	private IUserCenterAdapterService userCenterAdapterService;

	@Autowired
	private IRolePermissionService rolePermissionService;

	@Autowired
	private IAppAreaService appAreaService;

	@Autowired
	private IWidgetCategoryService widgetCategoryService;

	@Autowired
	private IRoleLayoutService roleLayoutService;

	@Autowired
	private IWidgetService widgetService;

	/**
	 * Used for the enabled-widget and index-layout keys. Menu rows are cached through
	 * wbMenuCacheManager instead, via getCacheManager.
	 */
	@Autowired
	private CacheManager cacheManager;

	@Autowired
	private DefaultCacheManager wbMenuCacheManager;

	@Autowired
	private ILabelService labelService;

	@Autowired
	private ViewProcessService viewProcessService;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * Read only by getLeftMenuList to choose between its two tree-building paths.
	 */
	@Value("${jdbc.driver}")
	private String jdbcDriver;

	protected PagingAndSortingRepository<WBAppMenu, String> getJpaRepository() {
		return menuDao;
	}

	public WBAppMenuDao getMenuDao() {
		return menuDao;
	}

	public void setMenuDao(WBAppMenuDao menuDao) {
		this.menuDao = menuDao;
	}

	/**
	 * Uses the cache detail's full list when it has entries. A null or empty cache result falls
	 * through to a query over all of the tenant's menus, root included.
	 */
	@Override
	public List<WBAppMenu> getAll() throws BusinessException {
		List<WBAppMenu> list = this.getCacheManager().getAllList();
		if (list == null || list.size() < 1) {
			list = this.getMenuDao().findAll(new Specification<WBAppMenu>() {
				@Override
				public Predicate toPredicate(Root<WBAppMenu> root, CriteriaQuery<?> query, CriteriaBuilder cb) {

					// The tenant id is read inside toPredicate, so it is the one current when the
					// query runs.
					return cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
				}
			});
		}
		return list;
	}

	/**
	 * With permission integration on, the user comes from the user-center adapter and the
	 * enabled-widget list is cached first; otherwise the user comes from userService. The result
	 * may be null when the root is flagged virtual and none of its children survive filtering.
	 */
	@Override
	public SideBarMenu listBarTree() throws Exception {

		WBAppMenu root = this.getVirtualRoot();
		WBUser cuuser = null;
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			cuuser = userCenterAdapterService.getById(CommonUtils.getUserId());
			cacheEnableWidgetCategory(cuuser);
		} else {
			cuuser = userService.getOne(CommonUtils.getUserId());
		}

		// The keys of this map are matched against each menu's layout id in getTreeMap and
		// adapedMenu.
		Map<String, App> authAppMap = rolePermissionService.getAuthApp(cuuser);

		Map<String, List<WBAppMenu>> mapList = getTreeMap(root.getId(), cuuser, authAppMap);
		return getChildrensTree(cuuser, root, mapList, authAppMap);
	}

	/**
	 * 获取当前状态可用的栏目
	 * 
	 * @param user
	 * @throws UserCenterIntegException
	 * 
	 */
	private void cacheEnableWidgetCategory(WBUser user) throws UserCenterIntegException {
		// Collects the ids of widgets whose category id appears among the returned categories. It
		// stores them under "userenablewidget" plus the tenant id, with an expiry argument of
		// 1800.
		WidgetVO[] widgets = widgetService.queryAll();
		WidgetCategoryVO[] categorys = widgetCategoryService.getWidgetCategory();
		Map<String, WidgetCategoryVO> categoryMap = new HashMap<String, WidgetCategoryVO>();
		// If either query returns null, nothing is written and any earlier entry under that key is
		// left as it was.
		if (categorys == null || widgets == null) {
			return;
		}
		for (WidgetCategoryVO c : categorys) {
			categoryMap.put(c.getId(), c);
		}

		ArrayList<String> widgetList = new ArrayList<String>();
		for (WidgetVO w : widgets) {
			if (categoryMap.containsKey(w.getCategory())) {
				widgetList.add(w.getId());
			}
		}
		cacheManager.setex("userenablewidget" + CommonUtils.getTenantId(), widgetList, 1800);
	}

	/**
	 * Works like getAll but leaves out the row whose id equals rootId. This is so the tree
	 * builders do not treat the root as a child.
	 */
	public List<WBAppMenu> getAllList(String rootId) throws BusinessException, UserCenterIntegException {
		List<WBAppMenu> list = this.getCacheManager().getAllListExceptRoot(rootId);
		if (list == null || list.size() < 1) {
			list = this.getMenuDao().findAll(new Specification<WBAppMenu>() {
				@Override
				public Predicate toPredicate(Root<WBAppMenu> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
					Predicate id = cb.notEqual(root.<String>get("id").as(String.class), rootId);
					Predicate tenantId = cb.equal(root.<String>get("tenantId").as(String.class),
							CommonUtils.getTenantId());
					return cb.and(id, tenantId);
				}
			});
		}
		return list;
	}

	/**
	 * A null id marks a new row: it gets a generated id and a creation time before saving. Rows
	 * with an id are saved as they are.
	 */
	@Override
	@Transactional
	public WBAppMenu saveEntity(WBAppMenu entity) throws BusinessException {
		if (entity.getId() == null) {
			entity.setId(CommonUtils.getEntityId());
			entity.setCreateTime(new Timestamp(System.currentTimeMillis()));
		}
		WBAppMenu menu = this.getMenuDao().save(entity);
		this.getCacheManager().flush();
		return menu;
	}

	/**
	 * Returns the whole tree under the tenant's virtual root, with an empty list instead of null.
	 */
	@Override
	public List<WBAppMenu> listAllTree() throws BusinessException, UserCenterIntegException {
		WBAppMenu root = this.getVirtualRoot();
		List<WBAppMenu> results = getChildrenNodes(root.getId());
		if (results == null) {
			results = new ArrayList<>();
		}
		return results;
	}

	@Override
	public List<WBAppMenu> getChildrenNodes(String parentId) throws BusinessException, UserCenterIntegException {
		// 1. 若权限已经集成，那么直接走
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			return getChildrenNodesnew(parentId, null);
		}

		// 2. 否则从cookie或当前用户中获取userId
		String userId = CookieUtil.findCookieValue(viewProcessService.getRequest().getCookies(), "_A_P_userId");
		if (StringUtils.isBlank(userId)) {
			WBUser user = userService.getOne(CommonUtils.getUserId());
			userId = user.getId();
		}
		return getChildrenNodesnew(parentId, null);
	}

	/**
	 * Walks the tree depth-first with one findByParentId query per visited node. Example: root R
	 * with children A and B, where A has child C, runs queries for R, A, C and B and returns [A,
	 * B] with C appended to A's childmenu. It assumes getChildmenu() returns a list. labelcodes is
	 * only handed down the recursion.
	 */
	public List<WBAppMenu> getChildrenNodesnew(String parentId, List<String> labelcodes) throws BusinessException {
		List<WBAppMenu> nodes = this.findByParentId(parentId);
		List<WBAppMenu> results = new ArrayList<>();
		if (!nodes.isEmpty()) {
			for (WBAppMenu i : nodes) {
				results.add(i);
				List<WBAppMenu> children = getChildrenNodesnew(i.getId(), labelcodes);
				if (!children.isEmpty()) {
					i.getChildmenu().addAll(children);
				}
			}
		}
		return results;
	}

	@Override
	public List<WBAppMenu> findByParentId(String parentId) {
		return this.getMenuDao().findByParentId(parentId, CommonUtils.getTenantId());
	}

	@Override
	public WBAppMenu findById(String id) {
		return this.getMenuDao().findById(id, CommonUtils.getTenantId());
	}

	// 虚拟根菜单
	@Override
	public WBAppMenu getVirtualRoot() {
		return this.getMenuDao().getVirtualRoot(CommonUtils.getTenantId());
	}

	@Override
	public WBAppMenu updateEntity(WBAppMenu entity) throws BusinessException {
		WBAppMenu menu = this.getMenuDao().save(entity);
		this.getCacheManager().flush();
		return menu;
	}

	@Override
	public void deleteEntity(String id) {
		// Removes the row by id only, then flushes the menu cache detail.
		this.menuDao.delete(id);
		this.getCacheManager().flush();
	}

	/**
	 * Returns one MenuAppVal per direct child of pkRootNode, built by one of two paths. When
	 * indexOf finds the driver-name text after position 0, a single findTreeByParentId query is
	 * shaped by convertTreeData. Otherwise each child's subtree comes from getChildrenNodes, one
	 * query per node.
	 */
	@Override
	public List<MenuAppVal> getLeftMenuList(String pkRootNode) throws BusinessException, UserCenterIntegException {
		List<MenuAppVal> menuList = new ArrayList<MenuAppVal>();
		if (jdbcDriver != null && jdbcDriver.indexOf("oracle") > 0) {
			List<WBAppMenu> nodes = this.menuDao.findTreeByParentId(pkRootNode, CommonUtils.getTenantId());
			// Because pkRootNode is passed as parentId, only nodes hanging from it are kept. The
			// result is null when the query returned nothing.
			List<WBAppMenu> list = convertTreeData(nodes, pkRootNode, null);
			if (list != null) {
				for (WBAppMenu wbAppMenu : list) {
					menuList.add(new MenuAppVal(wbAppMenu, wbAppMenu.getChildmenu()));
				}
			}

		} else {
			List<WBAppMenu> nodes = this.findByParentId(pkRootNode);
			if (!nodes.isEmpty()) {
				for (WBAppMenu i : nodes) {
					List<WBAppMenu> children = getChildrenNodes(i.getId());
					menuList.add(new MenuAppVal(i, children));
				}
			}
		}

		return menuList;
	}

	/**
	 * Groups menus by parent id in load order. A menu is kept only if it has a parent id and is
	 * virtual, has an authorized layout id, has funcId "index", has a blank layout id, or has a
	 * layout id starting with "#". Example: a non-virtual menu with layout id "crm" missing from
	 * authAppMap is dropped. Its children, listed under its id, are then never reached from the
	 * root.
	 */
	private Map<String, List<WBAppMenu>> getTreeMap(String rootId, WBUser user, Map<String, App> authAppMap)
			throws BusinessException, UserCenterIntegException {
		Map<String, List<WBAppMenu>> meunMap = new LinkedHashMap<>();
		List<WBAppMenu> allMeunList = this.getAllList(rootId);
		if (!allMeunList.isEmpty()) {
			for (WBAppMenu menu : allMeunList) {

				// isBlank is tested before startsWith, so a null layout id never reaches
				// startsWith.
				if (("Y".equalsIgnoreCase(menu.getIsVirtualNode()) || (authAppMap.containsKey(menu.getLayoutId()))
						|| ("index".equals(menu.getFuncId())) || StringUtils.isBlank(menu.getLayoutId())
						|| menu.getLayoutId().startsWith("#")) && menu.getParentId() != null) {
					List<WBAppMenu> l = meunMap.get(menu.getParentId());
					if (l == null) {
						l = new ArrayList<WBAppMenu>();
						meunMap.put(menu.getParentId(), l);
					}
					l.add(menu);
				}
			}
		}
		return meunMap;
	}

	private SideBarMenu getChildrensTree(WBUser user, WBAppMenu root, Map<String, List<WBAppMenu>> mapList,
			Map<String, App> appsMap) throws BusinessException, UserCenterIntegException, JSONException {
		SideBarMenu menu = adapedMenu(user, root, appsMap);
		// The list in mapList is sorted in place, so the shared map holds sorted lists after this
		// call.
		List<WBAppMenu> nodes = mapList.get(root.getId());

		if (nodes != null && !nodes.isEmpty()) {
			List<SideBarMenu> childrenList = new ArrayList<SideBarMenu>();

			// 按sortIndex排序
			MenuCompartor mc = new MenuCompartor();
			Collections.sort(nodes, mc);

			// A child returns null only when it is virtual and ends up with no surviving children.
			// Skipping nulls lets empty virtual branches vanish level by level.
			for (WBAppMenu i : nodes) {
				SideBarMenu child = getChildrensTree(user, i, mapList, appsMap);
				if (child != null) {
					childrenList.add(child);
				}
			}

			// A non-virtual node whose children were all dropped is still returned, with an empty
			// children list.
			if ("Y".equalsIgnoreCase(root.getIsVirtualNode()) && childrenList.size() == 0) {
				return null;
			}

			menu.setChildren(childrenList);
			return menu;

		}

		// 如果是虚拟节点，并且没有子节点，那么返回null, 过滤

		if ("Y".equalsIgnoreCase(root.getIsVirtualNode())) {
			return null;
		}
		return menu;
	}

	// 获取当前用户可用的应用集合
	private Map<String, App> getAppsMap() throws BusinessException, UserCenterIntegException {
		List<App> apps = appsService.getAll();

		List<String> appAreas = null;

		Map<String, App> appsMap = new HashMap<String, App>();

		if (!apps.isEmpty()) {
			if (IntegrationVerifyUtils.isPermissionVerified()) {
				appAreas = getEnableAppAreas();

				for (App app : apps) {
					if (appAreas.contains(app.getAreaId())) {
						appsMap.put(app.getAppCode(), app);
					}
				}
			} else {
				for (App app : apps) {
					appsMap.put(app.getAppCode(), app);
				}
			}
		}
		return appsMap;
	}

	/**
	 * 获取所有应用空间的ID
	 * 
	 * @throws UserCenterIntegException
	 */
	private List<String> getEnableAppAreas() throws BusinessException, UserCenterIntegException {
		List<AppArea> appAreas = appAreaService.getAll();
		List<String> retappAreas = new ArrayList<String>();
		for (AppArea area : appAreas) {
			retappAreas.add(area.getId());
		}
		return retappAreas;
	}

	// 类型转换
	private SideBarMenu adapedMenu(WBUser user, WBAppMenu root, Map<String, App> appsMap)
			throws BusinessException, UserCenterIntegException, JSONException {
		SideBarMenu sidebar = new SideBarMenu();
		App app = appsMap.get(root.getLayoutId());
		sidebar.setName(root.getName());
		sidebar.setMenustatus(root.getIsenable());
		sidebar.setIcon(root.getIcon());
		sidebar.setTarget(CommonUtils.getSysCode());
		sidebar.setId(root.getLayoutId());
		sidebar.setOpenview(StringUtils.isBlank(root.getOpenview()) ? "" : root.getOpenview());
		sidebar.setMenuId(root.getId());
		// For the index menu with integration on, the lasting effect of this block is the
		// "userindexmenulayout" cache entry. The entry holds the user's first layout preference if
		// there is one, otherwise the first role layout.
		if ("index".equalsIgnoreCase(root.getFuncId()) && IntegrationVerifyUtils.isPermissionVerified()) {

			List<WBUserLayoutperference> userLayout = userLayoutperference.getByUserid(user.getId());
			if (userLayout != null && userLayout.size() > 0) {
				cacheManager.set(
						"userindexmenulayout" + CommonUtils.getTenantId() + user.getId(),
						userLayout.get(0).getViewid());
			} else {
				// 此处配累了多个布局，使用第一个
				Map<String, Object> item = roleLayoutService.multiRoleLayout();
				if (!item.isEmpty()) {
					// Which entry comes first depends on the map returned by multiRoleLayout.
					Iterator<Map.Entry<String, Object>> itemIterator = item.entrySet().iterator();
					if (itemIterator.hasNext()) {
						Map.Entry<String, Object> i = itemIterator.next();
						sidebar.setLocation("#" + i.getValue().toString());
						sidebar.setUrltype(IConst.AppUrlType.VIEW.getUrlType());
						cacheManager.set(
								"userindexmenulayout" + CommonUtils.getTenantId() + user.getId(),
								i.getValue().toString());
					}
				} else {
					if (app == null && !StringUtils.isBlank(root.getLayoutId()) && root.getLayoutId().startsWith("#")) {
						sidebar.setLocation(root.getLayoutId());
						sidebar.setUrltype("view");
					} else if (app != null) {
						sidebar.setLocation(app.getUrl());
						sidebar.setUrltype(app.getUrltype());
					} else {
						sidebar.setLocation("apworkbench/default.html");
						sidebar.setUrltype("url");
					}
				}
			}
		}

		if ("index".equalsIgnoreCase(root.getFuncId()))// 默认使用首页的参数，因此此处再次覆盖
		{
			sidebar.setLocation("pages/default/index.js");
			sidebar.setUrltype("plugin");
		} else if (app == null && !StringUtils.isBlank(root.getLayoutId()) && root.getLayoutId().startsWith("#")) {
			sidebar.setLocation(root.getLayoutId());
			sidebar.setUrltype("view");
		} else if (app != null) {
			sidebar.setLocation(app.getUrl());
			sidebar.setUrltype(app.getUrltype());
			sidebar.setAreaId(app.getAreaId());
			sidebar.setLicenseControlFlag(app.getLicenseControlFlag());
		}

		return sidebar;
	}

	/**
	 * The loop stops after one key, so the list holds at most one app code. It is whichever the
	 * HashMap iterator yields first.
	 */
	private List<String> accessEnbaled() throws BusinessException, UserCenterIntegException {
		List<String> results = new ArrayList<String>();
		Map<String, App> availableAppMap = this.getAppsMap();
		for (Iterator<String> iterator = availableAppMap.keySet().iterator(); iterator.hasNext();) {
			results.add(iterator.next());
			break;
		}
		return results;
	}

	@Override
	public WBAppMenu findByFuncIdAndTenantId(String funcId, String tenantId) throws BusinessException {

		return this.getMenuDao().findByFuncIdAndTenantId(funcId, tenantId);
	}

	/**
	 * 首页菜单，按人员所在角色及个人定制的布局生成
	 * 
	 * @throws Exception
	 */
	@Override
	public List<SideBarMenu> indexMenu(String userId) throws Exception {

		// 1. 获取当前人员所有可用的布局ID
		List<String> rolelayoutIds = getlayoutIds(userId);
		List<SideBarMenu> menuList = new ArrayList<SideBarMenu>();
		// getlayoutIds throws when the user has no roles. This fallback therefore runs only when
		// roles exist but no layout preference was found.
		if (rolelayoutIds == null || rolelayoutIds.isEmpty()) {
			return this.getIndexAppMenu();
		}

		// 2. 查询layout
		LayoutVO[] layouts = layoutService.getByLayoutIds(rolelayoutIds.toArray(new String[0]));

		// The first layout in the returned array is marked as the default page and every other one
		// as not default.
		int i = 0;
		for (LayoutVO vo : layouts) {
			SideBarMenu sidebar = new SideBarMenu();
			sidebar.setName(vo.getName());
			sidebar.setLocation(vo.getId());
			sidebar.setUrltype("view");
			if (i == 0) {// 默认选择第一个作为默认页面
				sidebar.setIsDefault("1");
			} else {
				sidebar.setIsDefault("0");
			}
			i++;
			menuList.add(sidebar);
		}
		return menuList;

	}

	/**
	 * Always returns a one-entry list. The "index" menu's layout id is used as an app code, and
	 * the first matching app's url is taken; with no index menu or no app, the fixed default page
	 * is used.
	 */
	private List<SideBarMenu> getIndexAppMenu() throws BusinessException {
		SideBarMenu sidebar = new SideBarMenu();

		List<SideBarMenu> menuList = new ArrayList<SideBarMenu>();
		List<String> codes = new ArrayList<String>();
		WBAppMenu indexMenu = this.findByFuncIdAndTenantId("index", CommonUtils.getTenantId());

		if (indexMenu != null) {
			codes.add(indexMenu.getLayoutId());
			List<App> apps = appsService.getByCode(codes);
			if (apps != null && !apps.isEmpty()) {
				sidebar.setName("首页");
				sidebar.setLocation(apps.get(0).getUrl());
				sidebar.setUrltype(apps.get(0).getUrltype());
				menuList.add(sidebar);
			} else {
				initDefaultIndex(sidebar, menuList);
			}
		} else {
			initDefaultIndex(sidebar, menuList);
		}
		return menuList;
	}

	private void initDefaultIndex(SideBarMenu sidebar, List<SideBarMenu> menuList) {
		sidebar.setName("首页");
		sidebar.setLocation("apworkbench/default.html");
		sidebar.setUrltype("url");
		menuList.add(sidebar);
	}

	/**
	 * Maps role-layout preference ids to layout-preference keys, then lets user preferences
	 * overwrite by their role-layout ref id. Example: roles give {r1: L1, r2: L2} and a user
	 * preference with ref r2 and view V, so the result holds L1 and V in HashMap order. The
	 * returned list is fixed-size.
	 */
	private List<String> getlayoutIds(String userId) throws BusinessException, Exception {
		Map<String, String> rolePrefLaoutIds = new HashMap<String, String>();
		List<WBRoleLayoutperference> roleLayouts;
		List<String> rolecodes = getRoleCodes(userId);
		if (CollectionUtils.isEmpty(rolecodes)) {
			throw new BusinessException("用户没有角色,请联系管理员分配");
		}
		roleLayouts = wbroleLayoutService.findLayoutperferenceByRolecodes(rolecodes);
		if (CollectionUtils.isNotEmpty(roleLayouts)) {
			for (WBRoleLayoutperference rolLay : roleLayouts) {
				rolePrefLaoutIds.put(rolLay.getId(), rolLay.getPkLayoutperference());
			}
		}
		// 加上用户的定制化首页布局，优先使用用户布局。当用户布局和角色布局的id相同时，用户布局会覆盖掉角色布局
		List<WBUserLayoutperference> userLayouts = userLayoutperference.getByUserid(userId);
		if (CollectionUtils.isNotEmpty(userLayouts)) {
			for (WBUserLayoutperference userLayout : userLayouts) {
				rolePrefLaoutIds.put(userLayout.getRolelayoutrefid(), userLayout.getViewid());
			}
		}
		return Arrays.asList(rolePrefLaoutIds.values().toArray(new String[0]));
	}

	/**
	 * Never returns null; a user with no roles gets an empty list.
	 */
	private List<String> getRoleCodes(String userId) throws Exception {
		List<String> roleCodes = new ArrayList<String>();
		List<UserRole> userRoles;
		userRoles = this.userRoleService.getByUserId(userId);
		if (userRoles != null && !userRoles.isEmpty()) {
			for (UserRole userRole : userRoles) {
				roleCodes.add(userRole.getRoleCode());
			}
			return roleCodes;
		} else {
			return roleCodes;
		}
	}

	/**
	 * Saves the list as given, without the id and creation-time setup that saveEntity does, then
	 * flushes once.
	 */
	@Override
	public void saveEntitys(List<WBAppMenu> entities) throws BusinessException {
		menuDao.save(entities);
		this.getCacheManager().flush();
	}

	@Override
	public List<MenuAppVal> getleafMenu() throws BusinessException, UserCenterIntegException {

		// Virtual menus are used first; the DAO's leaf query runs only when there are none. Each
		// node is wrapped with an empty child list.
		List<WBAppMenu> nodes = this.getAllVirtualMenu(CommonUtils.getTenantId());
		if (nodes == null || nodes.size() < 1) {
			nodes = this.getMenuDao().getLeafMenu(CommonUtils.getTenantId());
		}

		List<MenuAppVal> menuList = new ArrayList<MenuAppVal>();
		if (!nodes.isEmpty()) {
			for (WBAppMenu i : nodes) {
				List<WBAppMenu> children = new ArrayList<WBAppMenu>();
				menuList.add(new MenuAppVal(i, children));
			}
		}
		return menuList;
	}

	/**
	 * 根据funcID查询菜单
	 */
	@Override
	public List<WBAppMenu> findByFuncIds(List<String> funcIds) throws BusinessException {
		return menuDao.getByFuncIds(funcIds, CommonUtils.getTenantId());
	}

	/**
	 * 获取所有虚拟节点菜单，优先从缓存读取
	 */
	@Override
	public List<WBAppMenu> getAllVirtualMenu(String tenantId) throws BusinessException {
		// The cache path takes no tenant argument; tenantId is used only by the DAO fallback.
		List<WBAppMenu> nodes = this.getCacheManager().getAllVirListExceptRoot();
		if (nodes == null || nodes.size() < 1) {
			return menuDao.getAllVirtualMenu(tenantId);
		}
		return nodes;
	}

	/**
	 * 按名称或编码查询菜单
	 * 
	 * @throws BusinessException
	 */
	@Override
	public List<WBAppMenu> findByNameOrCode(String keyword, String tenantId) throws BusinessException {

		return menuDao.findByNameOrCode(keyword, tenantId);
	}

	@Override
	public List<WBAppMenu> findByNameOrCode(String keyword, String tenantId, String isVirtual)
			throws BusinessException {

		return menuDao.findByNameOrCode(keyword, tenantId, isVirtual);
	}

	/**
	 * The statement has no tenant condition, so it changes matching layout_id values in every
	 * tenant's rows. It also bypasses JPA, so the cache flush follows it.
	 */
	@Override
	public void updateMenuAppCode(String oldCode, String newCode) {

		String sql = "update wb_app_menu set layout_id=? where layout_id=?";
		jdbcTemplate.update(sql, newCode, oldCode);

		this.getCacheManager().flush();
	}

	/**
	 * Returns the menu-specific cache detail from DefaultCacheManager. This is separate from the
	 * cacheManager field.
	 */
	private WbAppMenuCacheDetail getCacheManager() {
		return wbMenuCacheManager.getCacheDetail(WbAppMenuCacheDetail.class);
	}

	/**
	 * Always queries the tenant's menus directly and never reads the cache, unlike getAll.
	 */
	@Override
	public List<WBAppMenu> getAllForCache() throws BusinessException {
		List<WBAppMenu> list = this.getMenuDao().findAll(new Specification<WBAppMenu>() {
			@Override
			public Predicate toPredicate(Root<WBAppMenu> root, CriteriaQuery<?> query, CriteriaBuilder cb) {

				return cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
			}
		});
		return list;
	}

	/**
	 * Returns true when the DAO finds a menu with this layout id in the given tenant.
	 */
	@Override
	public boolean findByLayoutID(String layoutId, String tenantId) {
		WBAppMenu wbAppMenu = null;
		wbAppMenu = this.menuDao.findByLayoutID(layoutId, tenantId);
		if (wbAppMenu != null) {
			return true;
		} else {
			return false;
		}
	}
}
