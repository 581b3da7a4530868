/*
 * Stores workbench menu entries through WBAppMenuDao and turns them into the current user's
 * sidebar and home-page menus. listBarTree resolves the user, gets the user's authorized apps,
 * groups the allowed menus by parent id with getTreeMap, then builds SideBarMenu nodes recursively
 * with getChildrensTree and adapedMenu, dropping virtual nodes that end up with no children.
 * indexMenu builds home-page entries from the user's layout preferences and role layouts, and
 * falls back to the index menu's app or a fixed default page. Along the way it writes cache
 * entries: enabled widget ids per tenant, and the chosen home layout per tenant and user.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.utils.CookieUtil;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.AppArea;
import com.galnovex.uap.wb.entity.management.WBAppMenu;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.entity.management.WBUserLayoutperference;
import com.galnovex.uap.wb.process.data.MenuAppVal;
import com.galnovex.uap.wb.process.model.SideBarMenu;
import com.galnovex.uap.wb.repository.management.WBAppMenuDao;
import com.galnovex.uap.wb.service.IRoleLayoutService;
import com.galnovex.uap.wb.service.IWBUserLayoutperference;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.management.IAppAreaService;
import com.galnovex.uap.wb.service.management.IAppService;
import com.galnovex.uap.wb.service.management.IWBAppMenuService;
import com.galnovex.uap.wb.service.management.IWBRoleLayouperferenceService;
import com.galnovex.uap.wb.service.management.adapter.IUserCenterAdapterService;
import com.galnovex.uap.wb.service.management.label.ILabelService;
import com.galnovex.uap.wb.service.permission.IRolePermissionService;
import com.galnovex.uap.wb.service.permission.IUserRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IConst;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;
import com.galnovex.uap.wb.utils.MenuCompartor;

import iuap.portal.context.ViewProcessService;
import iuap.portal.entity.LayoutVO;
import iuap.portal.entity.WidgetCategoryVO;
import iuap.portal.entity.WidgetVO;
import iuap.portal.service.ILayoutService;
import iuap.portal.service.IWidgetCategoryService;
import iuap.portal.service.IWidgetService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WBAppMenuServiceImpl implements IWBAppMenuService {
	private Logger log = LoggerFactory.getLogger(WBAppMenuServiceImpl.class);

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

	@Autowired
	private CacheManager cacheManager;

	@Autowired
	private ILabelService labelService;

	@Autowired
	private ViewProcessService viewProcessService;

	@Autowired
	protected ILayoutService layoutService;
	@Autowired
	protected IUserRoleService userRoleService;

	@Autowired
	protected IWBRoleLayouperferenceService wbroleLayoutService;

	/**
	 * Exposes the same menuDao as a generic paging repository.
	 */
	protected PagingAndSortingRepository<WBAppMenu, String> getJpaRepository() {
		return menuDao;
	}

	public WBAppMenuDao getMenuDao() {
		return menuDao;
	}

	public void setMenuDao(WBAppMenuDao menuDao) {
		this.menuDao = menuDao;
	}

	@Override
	public List<WBAppMenu> getAll() throws BusinessException {
		// Keeps only rows whose tenantId, read as a String, equals the current tenant id.
		return getMenuDao().findAll(new Specification<WBAppMenu>() {
			@Override
			public Predicate toPredicate(Root<WBAppMenu> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				return cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
			}
		});
	}

	@Override
	public SideBarMenu listBarTree() throws Exception {
		WBAppMenu root = getVirtualRoot();
		WBUser cuuser = null;
		// With permission verification on, the user comes from the user-center adapter and the
		// enabled-widget cache is refreshed first; otherwise the local user service loads the user
		// by id.
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			cuuser = userCenterAdapterService.getById(CommonUtils.getUserId());
			cacheEnableWidgetCategory(cuuser);
		} else {
			cuuser = userService.getOne(CommonUtils.getUserId());
		}
		// The keys of this map are compared with each menu's layoutId, both when filtering menus
		// and when resolving each node's app.
		Map<String, App> authAppMap = rolePermissionService.getAuthApp(cuuser);

		// The map must be built before getChildrensTree, which only reads children from it;
		// getAllList leaves the root itself out of the map's values.
		Map<String, List<WBAppMenu>> mapList = getTreeMap(root.getId(), cuuser, authAppMap);
		// 首先，转换为映射列表，那么应该只有页面引用到的layoutid才进行映射
		// 查看layoutid是否是app明细adapter取出
		return getChildrensTree(cuuser, root, mapList, authAppMap);
	}

	/**
	 * 总是保留30分钟
	 * 
	 * @throws UserCenterIntegException
	 */
	private void cacheEnableWidgetCategory(WBUser user) throws UserCenterIntegException {
		// Collects ids of widgets whose category id is in the fetched category list. If either
		// array is null it returns early, so no new entry is written.
		WidgetVO[] widgets = widgetService.queryAll();
		WidgetCategoryVO[] categorys = widgetCategoryService.getWidgetCategory();
		Map<String, WidgetCategoryVO> categoryMap = new HashMap<>();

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
		// The key uses only the tenant id, so every user of a tenant shares one entry; 60 * 30
		// gives a lifetime of 1800 seconds.
		cacheManager.setex("userenablewidget" + CommonUtils.getTenantId(), widgetList, 60 * 30);
	}

	public List<WBAppMenu> getAllList(String rootId) throws BusinessException, UserCenterIntegException {
		return getMenuDao().findAll(new Specification<WBAppMenu>() {
			@Override
			public Predicate toPredicate(Root<WBAppMenu> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				// Returns every menu whose id differs from rootId, so the root is never included.
				return cb.notEqual(root.get("id").as(String.class), rootId);
			}
		});
	}

	@Override
	@Transactional
	public WBAppMenu saveEntity(WBAppMenu entity) throws BusinessException {
		// A null id marks a new entry: it gets a generated id and the current time as createTime.
		// An entity that already has an id keeps its stored createTime.
		if (entity.getId() == null) {
			entity.setId(CommonUtils.getEntityId());
			entity.setCreateTime(new Timestamp(System.currentTimeMillis()));
		}
		return getMenuDao().save(entity);
	}

	@Override
	public List<WBAppMenu> listAllTree() throws BusinessException, UserCenterIntegException {
		WBAppMenu root = getVirtualRoot();
		// Flat list of all descendants of the virtual root, in the depth-first order that
		// getChildrenNodesnew produces.
		List<WBAppMenu> results = getChildrenNodes(root.getId());
		if (results == null) {
			results = new ArrayList<>();
		}
		return results;
	}

	@Override
	public List<WBAppMenu> getChildrenNodes(String parentId) throws BusinessException, UserCenterIntegException {

		// With verification on, no label codes are looked up. Otherwise the user id comes from the
		// "_A_P_userId" cookie and falls back to the current user when the cookie is blank.
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			return getChildrenNodesnew(parentId, null);
		}
		String userId = CookieUtil.findCookieValue(this.viewProcessService.getRequest().getCookies(), "_A_P_userId");
		if (StringUtils.isBlank(userId)) {
			WBUser user = userService.getOne(CommonUtils.getUserId());
			userId = user.getId();
		}
		List<String> labelcodes = labelService.findUserLabelCodes(userId);
		return getChildrenNodesnew(parentId, labelcodes);

	}

	public List<WBAppMenu> getChildrenNodesnew(String parentId, List<String> labelcodes) throws BusinessException {
		// Depth-first pre-order: each node is followed at once by all its descendants. Example: A
		// and B under the parent and A1 under A gives [A, A1, B]. One DAO query runs per visited
		// node, and the DAO result must not be null because isEmpty is called on it.
		List<WBAppMenu> nodes = findByParentId(parentId);
		List<WBAppMenu> results = new ArrayList<WBAppMenu>();
		if (!nodes.isEmpty()) {
			for (WBAppMenu i : nodes) {
				results.add(i);
				List<WBAppMenu> tmp = getChildrenNodesnew(i.getId(), labelcodes);
				if (!tmp.isEmpty()) {
					results.addAll(tmp);
				}
			}
		}
		return results;
	}

	@Override
	public List<WBAppMenu> findByParentId(String parentId) {
		return getMenuDao().findByParentId(parentId);
	}

	@Override
	public WBAppMenu findById(String id) {
		// getVirtualRoot's result is used without a null check by several methods here, so a
		// virtual root must exist.
		return getMenuDao().findById(id);
	}

	@Override
	public WBAppMenu getVirtualRoot() {
		return getMenuDao().getVirtualRoot();
	}

	@Override
	public WBAppMenu updateEntity(WBAppMenu entity) throws BusinessException {
		// Saves the entity as given; unlike saveEntity it never assigns an id or createTime.
		return getMenuDao().save(entity);
	}

	@Override
	public void deleteEntity(String id) {
		menuDao.delete(id);
	}

	@Override
	public List<MenuAppVal> getLeftMenuList() throws BusinessException, UserCenterIntegException {
		// One MenuAppVal per top-level menu, each paired with that menu's whole flattened subtree
		// from getChildrenNodes.
		List<WBAppMenu> nodes = findByParentId(getVirtualRoot().getId());
		List<MenuAppVal> menuList = new ArrayList<MenuAppVal>();
		if (!nodes.isEmpty()) {
			for (WBAppMenu i : nodes) {
				List<WBAppMenu> tmp = getChildrenNodes(i.getId());
				menuList.add(new MenuAppVal(i, tmp));
			}
		}
		return menuList;
	}

	private Map<String, List<WBAppMenu>> getTreeMap(String rootId, WBUser user, Map<String, App> authAppMap)
			throws BusinessException, UserCenterIntegException {
		// A LinkedHashMap keeps parent ids in the order they are first met; children are sorted
		// later in getChildrensTree.
		Map<String, List<WBAppMenu>> meunMap = new LinkedHashMap<String, List<WBAppMenu>>();
		List<WBAppMenu> allMeunList = getAllList(rootId);
		if (!allMeunList.isEmpty()) {
			for (WBAppMenu menu : allMeunList) {
				// A menu is kept if it is virtual, its layoutId is an authorized key, its funcId
				// is "index", or its layoutId is blank or starts with "#". Example: layoutId "#v1"
				// is kept without authorization, while "crm" is kept only if authAppMap contains
				// "crm".
				if ("Y".equalsIgnoreCase(menu.getIsVirtualNode())
						|| authAppMap.containsKey(menu.getLayoutId()) == true || "index".equals(menu.getFuncId())
						|| (StringUtils.isBlank(menu.getLayoutId()) || menu.getLayoutId().startsWith("#"))) {
					// Menus with no parent cannot be attached to any node, so they are dropped.
					if (menu.getParentId() == null) {
						continue;
					}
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
		// The node for root itself is built first, including the virtual top-level root.
		SideBarMenu menu = adapedMenu(user, root, appsMap);
		List<WBAppMenu> nodes = mapList.get(root.getId());
		if (nodes != null && !nodes.isEmpty()) {
			List<SideBarMenu> childrenList = new ArrayList<SideBarMenu>();
			MenuCompartor mc = new MenuCompartor();
			// Sorts in place the list stored in mapList, using MenuCompartor's ordering.
			Collections.sort(nodes, mc);
			for (WBAppMenu i : nodes) {
				// A null child means a pruned virtual subtree, so it is skipped.
				SideBarMenu child = getChildrensTree(user, i, mapList, appsMap);
				if (child != null)
					childrenList.add(child);
			}
			// A virtual node whose children were all pruned is pruned too, so pruning spreads
			// upward. Example: virtual V holds only virtual W, and W has no kept children, so W
			// returns null and then V returns null. If the top root is pruned, listBarTree returns
			// null.
			if ("Y".equalsIgnoreCase(root.getIsVirtualNode()) && childrenList.size() == 0) {
				return null;
			}
			menu.setChildren(childrenList);
			return menu;
		} else {
			// 只有虚结点才过滤，否则不过滤
			if ("Y".equalsIgnoreCase(root.getIsVirtualNode())) {
				return null;
			} else {
				return menu;
			}
		}
	}

	/***
	 * 获取应用列表
	 * 
	 * @return
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 */
	private Map<String, App> getAppsMap() throws BusinessException, UserCenterIntegException {
		// Keyed by appCode, so a later app with the same code replaces an earlier one. With
		// verification on, only apps whose areaId is among the ids from getEnableAppAreas are
		// kept.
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

	/***
	 * 获取启动的应用分区
	 * 
	 * @return
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 */
	private List<String> getEnableAppAreas() throws BusinessException, UserCenterIntegException {
		// Returns the id of every area that appAreaService.getAll returns; no filtering is done
		// here.
		List<AppArea> appAreas = appAreaService.getAll();
		List<String> retappAreas = new ArrayList<String>();
		for (AppArea area : appAreas) {
			retappAreas.add(area.getId());
		}
		return retappAreas;
	}

	private SideBarMenu adapedMenu(WBUser user, WBAppMenu root, Map<String, App> appsMap)
			throws BusinessException, UserCenterIntegException, JSONException {
		SideBarMenu sidebar = new SideBarMenu();
		// Null when the layoutId is not a key of appsMap; the branches below depend on this.
		App app = appsMap.get(root.getLayoutId());

		sidebar.setName(root.getName());
		sidebar.setMenustatus(root.getIsenable());
		sidebar.setIcon(root.getIcon());
		sidebar.setTarget(CommonUtils.getSysCode());
		sidebar.setId(root.getLayoutId());
		// A blank openview becomes an empty string rather than null.
		sidebar.setOpenview(StringUtils.isBlank(root.getOpenview()) ? "" : root.getOpenview());
		// For the index menu under verification, the user's home layout is chosen. If the user has
		// layout preferences, the first one's viewid is cached under "userindexmenulayout" plus
		// tenant id plus user id. Otherwise the role layouts are tried, then the app or layoutId.
		if ("index".equalsIgnoreCase(root.getFuncId()) && IntegrationVerifyUtils.isPermissionVerified()) {
			List<WBUserLayoutperference> userLayout = userLayoutperference.getByUserid(user.getId());
			if (userLayout != null && userLayout.size() > 0) {
				cacheManager.set("userindexmenulayout" + CommonUtils.getTenantId() + user.getId(),
						userLayout.get(0).getViewid());

			} else {
				// 用户没有配置首页的布局
				Map<String, Object> item = roleLayoutService.multiRoleLayout();
				if (!item.isEmpty()) {
					// The loop breaks after one entry, so only the first entry in the map's
					// iteration order is used.
					for (Iterator iterator = item.entrySet().iterator(); iterator.hasNext();) {
						Map.Entry<String, Object> i = (Map.Entry<String, Object>) iterator.next();
						sidebar.setLocation("#" + i.getValue().toString());
						sidebar.setUrltype(IConst.AppUrlType.VIEW.getUrlType());
						cacheManager.set("userindexmenulayout" + CommonUtils.getTenantId() + user.getId(),
								i.getValue().toString());
						break;
					}

				} else if (app != null || StringUtils.isBlank(root.getLayoutId()) || !root.getLayoutId().startsWith("#")) {
					if (app == null) {
						sidebar.setLocation("apworkbench/default.html");
						sidebar.setUrltype("url");
					} else {
						sidebar.setLocation(app.getUrl());
						sidebar.setUrltype(app.getUrltype());
					}
				} else {
					sidebar.setLocation(root.getLayoutId());
					sidebar.setUrltype("view");
				}

			}
		}
		// For any index menu this sets the location and urltype again, replacing whatever the
		// block above set; only that block's cache writes remain.
		if ("index".equalsIgnoreCase(root.getFuncId())) {
			sidebar.setLocation("pages/default/index.js");
			sidebar.setUrltype("plugin");
		} else if (app == null && !StringUtils.isBlank(root.getLayoutId()) && root.getLayoutId().startsWith("#")) {
			sidebar.setLocation(root.getLayoutId());
			sidebar.setUrltype("view");
		} else if (app != null) {
			sidebar.setLocation(app.getUrl());
			sidebar.setUrltype(app.getUrltype());
			sidebar.setLicenseControlFlag(app.getLicenseControlFlag());
		}
		return sidebar;
	}

	/***
	 * 验证可用应用
	 * 
	 * @return
	 * @throws BusinessException
	 * @throws UserCenterIntegException
	 */
	private List<String> accessEnbaled() throws BusinessException, UserCenterIntegException {
		List<String> results = new ArrayList<String>();
		// Since this is an if and not a loop, at most one app code is returned: the first key in
		// the HashMap's iteration order.
		Map<String, App> availableAppMap = getAppsMap();
		Iterator<String> iterator = availableAppMap.keySet().iterator();
		if (iterator.hasNext()) {
			results.add(iterator.next());
		}
		return results;
	}

	@Override
	public WBAppMenu findByFuncIdAndTenantId(String funcId, String tenantId) throws BusinessException {
		return getMenuDao().findByFuncIdAndTenantId(funcId, tenantId);
	}

	@Override
	public List<SideBarMenu> indexMenu(String userId) throws Exception {
		// With any layout ids, each returned LayoutVO becomes a view entry, and only the first
		// element of the returned array is marked as default "1".
		List<String> rolelayoutIds = getlayoutIds(userId);
		List<SideBarMenu> menuList = new ArrayList<SideBarMenu>();
		if (rolelayoutIds != null && !rolelayoutIds.isEmpty()) {
			LayoutVO[] layouts = layoutService.getByLayoutIds(rolelayoutIds.toArray(new String[0]));

			int i = 0;
			for (LayoutVO vo : layouts) {
				SideBarMenu sidebar = new SideBarMenu();
				sidebar.setName(vo.getName());
				sidebar.setLocation(vo.getId());
				sidebar.setUrltype("view");
				if (i == 0) {
					sidebar.setIsDefault("1");
				} else {
					sidebar.setIsDefault("0");
				}
				menuList.add(sidebar);
				i++;
			}
			return menuList;
		} else {
			// When the user has no layout ids at all, the home entry comes from the tenant's index
			// menu instead.
			return getIndexAppMenu();
		}

	}

	private List<SideBarMenu> getIndexAppMenu() throws BusinessException {
		SideBarMenu sidebar = new SideBarMenu();
		List<SideBarMenu> menuList = new ArrayList<SideBarMenu>();
		List<String> codes = new ArrayList<String>();
		// The index menu's layoutId is looked up as an app code, and the first matching app
		// supplies the url and urltype. A missing menu or app leads to initDefaultIndex.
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
				this.initDefaultIndex(sidebar, menuList);
			}
		} else {
			this.initDefaultIndex(sidebar, menuList);
		}
		return menuList;
	}

	private void initDefaultIndex(SideBarMenu sidebar, List<SideBarMenu> menuList) {
		// Fixed home entry that points at the default html page with urltype "url".
		sidebar.setName("首页");
		sidebar.setLocation("apworkbench/default.html");
		sidebar.setUrltype("url");
		menuList.add(sidebar);
	}

	private List<String> getlayoutIds(String userId) throws BusinessException, Exception {
		List<String> layoutIds = new ArrayList<String>();
		// Copied into a new list so the removals below do not change the list returned by the role
		// layout service.
		List<String> rolelayoutIds = new ArrayList<String>(
				wbroleLayoutService.findLayoutIdsByRoleCodes(getRoleCodes(userId)));
		List<WBUserLayoutperference> userLayouts = this.userLayoutperference.getByUserid(userId);
		// The user's preferred ids come first, in their stored order, followed by role layouts not
		// already listed. Example: preference [L2] and roles [L1, L2, L3] give [L2, L1, L3].
		// remove drops only the first equal element, and userLayouts must not be null.
		for (WBUserLayoutperference userLayout : userLayouts) {
			String ulid = userLayout.getRolelayoutrefid();
			layoutIds.add(ulid);
			if (rolelayoutIds.contains(ulid)) {
				rolelayoutIds.remove(ulid);
			}
		}
		layoutIds.addAll(rolelayoutIds);

		return layoutIds;
	}

	private List<String> getRoleCodes(String userId) throws Exception {
		List<String> roleCodes = new ArrayList<String>();
		// A user with null or no roles gets an empty list, which is then passed to
		// findLayoutIdsByRoleCodes.
		List<UserRole> userRoles = userRoleService.getByUserId(userId);
		if (userRoles == null || userRoles.isEmpty()) {
			return roleCodes;
		}
		for (UserRole userRole : userRoles) {
			roleCodes.add(userRole.getRoleCode());
		}
		return roleCodes;
	}

	@Override
	public void saveEntitys(List<WBAppMenu> entities) throws BusinessException {
		// Bulk save; unlike saveEntity, no id or createTime is assigned.
		this.menuDao.save(entities);
	}

	/****************************************************************
	 * 获取所有页面关联的方法列表的查询结果集处理方法
	 ****************************************************************/
	@Override
	public List<MenuAppVal> getleafMenu() throws BusinessException, UserCenterIntegException {
		// Each leaf menu from the DAO is paired with an empty child list.
		List<WBAppMenu> nodes = getMenuDao().getLeafMenu();
		List<MenuAppVal> menuList = new ArrayList<MenuAppVal>();
		if (!nodes.isEmpty()) {
			for (WBAppMenu i : nodes) {
				List<WBAppMenu> tmp = new ArrayList<WBAppMenu>();
				menuList.add(new MenuAppVal(i, tmp));
			}
		}
		return menuList;
	}

	@Override
	public List<WBAppMenu> findByFuncIds(List<String> funcIds) throws BusinessException {
		// Returns whatever the DAO matches for the given funcIds.
		return this.menuDao.getByFuncIds(funcIds);
	}
}
