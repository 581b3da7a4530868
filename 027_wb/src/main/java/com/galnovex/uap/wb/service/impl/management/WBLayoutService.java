/*
 * Publishes layouts as menu entries. layoutTomenu first checks whether any submitted funcId
 * already has a menu; if so, it returns a message and writes nothing. Otherwise it builds one App
 * per menu, completes the menu records in place, and grants every given role a permission on every
 * new App. Apps, menus and permissions are saved in that order inside one transaction, and a
 * per-tenant cache entry is set last. A null return means success; a non-null string is the
 * rejection text.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.WBAppMenu;
import com.galnovex.uap.wb.entity.management.WBRoleLayoutperference;
import com.galnovex.uap.wb.process.layoutToMenu.LayoutMenu;
import com.galnovex.uap.wb.service.IWBLayoutService;
import com.galnovex.uap.wb.service.impl.BaseServiceImpl;
import com.galnovex.uap.wb.service.management.IAppService;
import com.galnovex.uap.wb.service.management.IWBAppMenuService;
import com.galnovex.uap.wb.service.permission.IRolePermissionService;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WBLayoutService extends BaseServiceImpl<WBRoleLayoutperference, String> implements IWBLayoutService {

	@Autowired
	private IAppService appService;
	
	@Autowired
	private IWBAppMenuService appMenuService;
	
	@Autowired
	private CacheManager cacheManager;
	
	@Autowired
	private IRolePermissionService rolePermissionService;
	
	/**
	 * Runs in one transaction that rolls back on any exception, so a failure in the permission
	 * save also undoes the saved apps and menus.
	 */
	@Transactional(rollbackFor = Exception.class)
	@Override
	public String layoutTomenu(LayoutMenu layoutMenu) throws BusinessException {
		//校验是否已经发布到菜单：已发布过的functionCode不能重复发布
		List<WBAppMenu> menus = layoutMenu.getMenu();
		// On rejection the message is returned before any entity is built or saved.
		String msg = isMenuCreated(menus);
		if(StringUtils.isNotBlank(msg)){
			return msg;
		}
		List<WBRole> roles = layoutMenu.getRoles();
		List<App> apps = new ArrayList<App>();
		// One timestamp is shared by every menu in this batch, so all published menus get the same
		// createTime.
		Timestamp ts = new Timestamp(System.currentTimeMillis());
		// Fills apps and also mutates the menus in place; the menus must have their new ids before
		// appMenuService saves them.
		initApp(layoutMenu, menus, apps, ts);		
		try {
			appService.saveEntitys(apps);
			appMenuService.saveEntitys(menus);
			// Must come after initApp, because each permission points at an App id that initApp
			// generated.
			saveRoleApp(apps, roles);
			// Reached only after all three saves succeed; the key is the tenant id with the suffix
			// appended.
			cacheManager.set(CommonUtils.getTenantId()+"userauthappupdate", "1");
		} catch (UserCenterIntegException e) {
			// Rewrapped as BusinessException so callers handle one exception type; the transaction
			// still rolls back.
			throw new BusinessException(e.getMessage(), e);
		}
		// Here msg is always null, since a non-blank message returned earlier.
		return msg;
	}
	
	/**
	 * Each menu yields one App whose appCode is the menu's funcId and whose url is the menu's
	 * layoutId, appended to apps in menu order.
	 */
	private void initApp(LayoutMenu layoutMenu, List<WBAppMenu> menus, List<App> apps, Timestamp ts){
		for (WBAppMenu menu: menus){
			App app = new App();
			app.setId(CommonUtils.getEntityId());
			app.setTenantId(CommonUtils.getTenantId());
			app.setAppCode(menu.getFuncId());
			app.setAppName(menu.getName());
			app.setShowway("apparea");
			app.setCreator(CommonUtils.getUserId());
			app.setCreateDate(new Date());
			app.setSystem(CommonUtils.getSysCode());
			app.setAreaId(layoutMenu.getAreaId());
			app.setGroupId(layoutMenu.getGroupId());
			app.setUrl(menu.getLayoutId());
			app.setUrltype("view");
			app.setAppIcon(menu.getIcon());
			apps.add(app);
			
			menu.setTenantId(CommonUtils.getTenantId());
			menu.setCreateTime(ts);
			// The id is overwritten even if the caller set one, so every published menu gets a
			// fresh id.
			menu.setId(CommonUtils.getEntityId());
			menu.setIsenable("Y");
			// Menus submitted without a parent are attached under the fixed parent id.
			if(StringUtils.isBlank(menu.getParentId())){
				menu.setParentId("M0000000000001");
			}
			menu.setIsVirtualNode("N");
			menu.setIsvisible("Y");
		}
	}
	
	/**
	 * Returns the rejection text when findByFuncIds finds any stored menu with one of the
	 * submitted funcIds, otherwise null; a null or empty result counts as no match.
	 */
	private String isMenuCreated(List<WBAppMenu> menus) throws BusinessException{
		String msg = null;
		List<String> funcIds = new ArrayList<String>();
		for(WBAppMenu m: menus){
			funcIds.add(m.getFuncId());
		}
		List<WBAppMenu> ms = this.appMenuService.findByFuncIds(funcIds);
		if(ms != null && ms.size()>0){
			msg = "已经发布到菜单的布局不能重复发布！";
		}
		return msg;
	}
	
	/**
	 * Creates one permission per role and app pair: 2 roles and 3 apps give 6 rows, saved in one
	 * call. With no roles an empty list is saved.
	 */
	private void saveRoleApp(List<App> apps, List<WBRole> roles){
		RolePermission rp = null;
		List<RolePermission> rps = new ArrayList<RolePermission>();
		for(WBRole role: roles){
			for(App app : apps){
				rp = new RolePermission();
				rp.setId(CommonUtils.getEntityId());
				rp.setPermissionCode(app.getAppCode());
				rp.setPermissionId(app.getId());
				rp.setPermissionType("1"); // 功能菜单
				rp.setRoleCode(role.getRoleCode());
				rp.setRoleId(role.getId());
				rp.setTenantId(CommonUtils.getTenantId());
				rps.add(rp);
			}
		}
		this.rolePermissionService.save(rps);
	}

}
