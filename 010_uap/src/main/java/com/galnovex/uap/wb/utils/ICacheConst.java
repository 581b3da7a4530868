package com.galnovex.uap.wb.utils;

/**
 * 缓存更新，映射KEY值
 *
 */
public interface ICacheConst {

    // 套餐授权缓存（套餐授权信息）
    String TENANTAUTHINFOMAP = "tenantAuthInfoMap";

    //租户授权缓存
    String TENANTAUTH = "tenantAuth";

    //租户授权缓存（变更历史）
    String TENANTAUTHCHECKINGLIST = "tenantAuthCheckingList";

    //租户授权应用关系缓存
    String TENANTAUTHAPPMAP = "tenantAuthAppMap";

    //租户授权应用URL关系缓存
    String TENANTAUTHAPPURLMAP = "tenantAuthAppUrlMap";

    //当前用户缓存KEY
    String CURRENTUSER = "currentuser";

    //系统定制布局数据缓存KEY
    String SYSMGR_LAYOUT_DATA = "sysmgrlayoutdata";

    //权限系统缓存KEY
    String PERMISSIONSYSTEM = "permissionsystem";

    //租户与角色应用缓存KEY
    String TENANTROLEAPP = "tenantroleapp";

    //用户应用菜单布局缓存KEY
    String USERINDEXMENULAYOUT = "userindexmenulayout";

    //用户已应用与应用授权中间表缓存KEY
    String USERENAABLEWIDGET = "userenablewidget";

    //用户应用授权关系修改缓存KEY
    String USERAUTHAPPUPATE = "userauthappupdate";

    //非虚拟应用缓存列表的KEY
    String TENANTNOTVIRTUALAPPLIST = "tenantNotVirtualAppList";
}
