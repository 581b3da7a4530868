/*
 * Narrows the portal's top-right "more" menu. getAll takes the parent's menus and drops the one
 * coded sysmgr unless the permission centre is integrated or the user may see a system-area app.
 * That visibility comes from the _A_P_userId cookie, the user's type "1" permissions and apps
 * shown as "sysarea".
 */
package com.galnovex.uap.wb.overwrite.service;

import com.galnovex.iuap.portal.menu.more.service.impl.PortalMoreMenuPubServiceImpl;
import com.galnovex.iuap.portal.menu.more.vo.MoreMenuVO;
import com.galnovex.iuap.utils.CookieUtil;
import com.galnovex.uap.ieop.security.entity.RolePermission;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.service.management.IAppService;
import com.galnovex.uap.wb.service.permission.IRolePermissionService;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import iuap.portal.context.ViewProcessService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *  重写右上角菜单，返回表中定义的菜单
 */
public class ApMoreMenuPubServiceImpl extends PortalMoreMenuPubServiceImpl {

   private static final Logger log = LoggerFactory.getLogger(ApMoreMenuPubServiceImpl.class);

   @Autowired
   private IRolePermissionService rolePermissionService; //用户权限service

   @Autowired
   private ViewProcessService viewProcessService;  //对于request数据包操作

   @Autowired
   private IAppService appService;  //portal 中应用

   // 重写右上角菜单，返回表中定义的菜单
   @Override
   public MoreMenuVO[] getAll() {
      MoreMenuVO[] menus = super.getAll();
      //如果菜单为空直接返回空的菜单对象
      if (menus == null) {
         return null;
      }
      //对接权限中心时直接返回全部菜单
      if(IntegrationVerifyUtils.isPermissionVerified()){
         return menus;
      }
      //未对接权限中心时,根据用户是否有系统区应用的权限判断是否可见
      if(isSysmenuVisible()){
         return menus;
      }
      // Reached only when both shortcuts fail; the result is a new array even if nothing matched.
      MoreMenuVO[] menuListResults = getmenuListResults(menus);
      return menuListResults;
   }

   /*
    * 移除集合中code为sysmgr的菜单项并返回数组对象
    */
   private MoreMenuVO[] getmenuListResults(MoreMenuVO[] menus) {
      // Only the first sysmgr item goes; with no match vo stays null and the list is unchanged.
      List<MoreMenuVO> menuList = new ArrayList<MoreMenuVO>(Arrays.asList(menus));
      MoreMenuVO vo = null;
      for (MoreMenuVO moreMenuVO : menuList) {
         if("sysmgr".equals(moreMenuVO.getCode())){
            vo = moreMenuVO;
            break;
         }
      }
      menuList.remove(vo);
      return menuList.toArray(new MoreMenuVO[0]);
   }

   /*
    * 该方法查询类型为 1 系统应用 下 TYPE=Sysarea的应用,并逐个判断用户有此应用的权限;
    * 当其中有一项应用有权限时返回true;
    */
   private boolean isSysmenuVisible() {
      //根据登陆的用户id，查询该用户的所有权限希望应用
      String userId = CookieUtil.findCookieValue(viewProcessService.getRequest().getCookies(), "_A_P_userId");
      List<App> apps = null;
      try {
         // Visible only if some permitted id is an app shown as sysarea; no permissions, no such
         // apps or any exception hide sysmgr.
         List<RolePermission> rolePermissionList = rolePermissionService.getByUserIdAndType(userId, "1");
         if (rolePermissionList != null && !rolePermissionList.isEmpty()) {
            List<String> appIds = getPermissionIds(rolePermissionList);
            apps = appService.getByIdsAndShowWay(appIds, "sysarea");
         }
         if (apps == null || apps.isEmpty()){
            return false;
         }
      }catch (Exception e){
         log.error("查询右上角菜单失败【private boolean isSysmenuVisible()】",e);
         return false;
      }
      return true;
   }

   private List<String> getPermissionIds(List<RolePermission> permissions){
      List<String> results = new ArrayList<String>();
      Iterator<RolePermission> iterator = permissions.iterator();
      while (iterator.hasNext()){
         results.add(iterator.next().getPermissionId());
      }
      return results;
   }
}
