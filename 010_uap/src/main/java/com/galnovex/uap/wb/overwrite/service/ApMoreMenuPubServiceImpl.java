/*
 * Filters the portal's "more" menu so the system-management entry is hidden from users who have no
 * system-area app. getAll takes the parent's menu array and returns it unchanged when integration
 * permission verification is on, or when isSysmenuVisible finds a qualifying app. Otherwise
 * getmenuListResults drops the "sysmgr" entry. isSysmenuVisible first reads the tenant's cached
 * map of authorized apps, and only when that map is missing or empty queries the user's role
 * permissions and the app service.
 */
package com.galnovex.uap.wb.overwrite.service;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.portal.menu.more.service.impl.PortalMoreMenuPubServiceImpl;
import com.galnovex.iuap.portal.menu.more.vo.MoreMenuVO;
import com.galnovex.uap.app.entity.App;
import com.galnovex.uap.app.service.IAppService;
import com.galnovex.uap.authorization.rolepermission.service.IRolePermissionService;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.wb.utils.AppAuthCache;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import iuap.portal.context.ViewProcessService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更多应用界面隐藏左侧系统管理的模块
 */
public class ApMoreMenuPubServiceImpl extends PortalMoreMenuPubServiceImpl {
	private static final Logger log = LoggerFactory.getLogger(ApMoreMenuPubServiceImpl.class);
	@Autowired
	private IRolePermissionService rolePermissionService;
	@Autowired
	private ViewProcessService viewProcessService;
	@Autowired
	private IAppService appService;
	@Autowired
	private CacheManager cacheManager;
	
	
	@Override
	public MoreMenuVO[] getAll() {
		MoreMenuVO[] menus = super.getAll();
		if (menus == null) {
			return null;
		}
		
		// When integration permission verification is on, the menu is never filtered and the
		// visibility lookups are skipped.
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			return menus;
		}
		
		if (isSysmenuVisible()) {
			return menus;
		} else {			
			return getmenuListResults(menus);
		}
	}	

	private MoreMenuVO[] getmenuListResults(MoreMenuVO[] menus) {
		// The array is copied into an ArrayList because the list from Arrays.asList is fixed-size
		// and its remove would throw. Only the first "sysmgr" entry is removed, and the break
		// stops the for-each right after the removal, so iteration never continues over the
		// modified list. Example: [home, sysmgr, report] becomes [home, report].
		List<MoreMenuVO> menuList = new ArrayList<MoreMenuVO>(Arrays.asList(menus));
		for (MoreMenuVO vo : menuList) {
			if ("sysmgr".equals(vo.getCode())) {
				menuList.remove(vo);
				break;
			}
		}
		return menuList.toArray(new MoreMenuVO[0]);
	}

	/**
	 * 判断当前用户的拥有门户类型的应用中，是否有选择系统管理标识应用
	 * 
	 * @return
	 */
	private boolean isSysmenuVisible() {
		// The cached map is keyed by app code; one app whose show way is "sysarea" is enough to
		// make the menu visible.
		String authAppMapKey = AppAuthCache.getInstance().getTenantAuthAppMapKey();
		@SuppressWarnings("unchecked")
		HashMap<String, App> authCacheAppMap = (HashMap<String, App>) cacheManager.get(authAppMapKey);
		// 如果有，那么遍历判断是否有侧边栏选中的应用
		if (authCacheAppMap != null && authCacheAppMap.size() > 0) {
			for (Iterator it = authCacheAppMap.keySet().iterator(); it.hasNext();) {
				String appcode = (String) it.next();
				App app = authCacheAppMap.get(appcode);
				if ("sysarea".equals(app.getShowway())) {
					return true;
				}
			}
			// A non-empty cache decides alone; the database is not consulted even when no cached
			// app qualifies.
			return false;
		} else {
			String userId = CommonUtils.getUserId();
			List<App> apps = null;
			try {
				// Fallback path: the permission ids of the user's type "1" role permissions are
				// treated as app ids and filtered by show way "sysarea".
				List<RolePermission> rolePermissionList = rolePermissionService.getByUserIdAndType(userId, "1");
				if (rolePermissionList != null && !rolePermissionList.isEmpty()) {
					List<String> appIds = getPermissionIds(rolePermissionList);
					apps = appService.getByIdsAndShowWay(appIds, "sysarea");
				}
				if (apps == null || apps.isEmpty()) {
				 return false;
				}
			} catch (Exception e) {
				log.error("查询右上角菜单失败【private boolean isSysmenuVisible()】", e);
			}
		}
		// Reached when the database returned at least one "sysarea" app, or when the query threw;
		// in the second case the error is logged and the menu stays visible.
		return true;
	}

	/**
	 * Collects permission ids in list order and keeps duplicates.
	 */
	private List<String> getPermissionIds(List<RolePermission> permissions) {
		List<String> results = new ArrayList<String>();
		for (Iterator<RolePermission> iterator = permissions.iterator(); iterator.hasNext();) {
			RolePermission rolePermission = iterator.next();
			results.add(rolePermission.getPermissionId());
		}
		return results;
	}

	
}
