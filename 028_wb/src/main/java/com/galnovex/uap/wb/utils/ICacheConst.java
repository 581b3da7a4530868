package com.galnovex.uap.wb.utils;

/**
 * 缓存相关常量
 */
public interface ICacheConst {

	/**租户授权应用信息*/
	public final static String TENANTAUTHINFOMAP = "tenantAuthInfoMap";
	
	/**租户授权app缓存*/
	public final static String TENANTAUTH = "tenantAuth";
	/**租户授权检查缓存*/
	public final static String TENANTAUTHCHECKINGLIST = "tenantAuthCheckingList";
	/**租户授权应用缓存*/
	public final static String TENANTAUTHAPPMAP = "tenantAuthAppMap";
	
	/**租户授权应用url缓存*/
	public final static String TENANTAUTHAPPURLMAP = "tenantAuthAppUrlMap";
	
	/**登录人用户信息缓存*/
	public final static String CURRENTUSER = "currentuser";
	/**系统管理业务工作台设计缓存*/
	public final static String SYSMGR_LAYOUT_DATA = "sysmgrlayoutdata";
	/**权限系统缓存*/
	public final static String PERMISSIONSYSTEM = "permissionsystem";
	/**租户-角色-APP缓存*/
	public final static String TENANTROLEAPP = "tenantroleapp";
	
	/**应用目录菜单缓存*/
	public final static String USERINDEXMENULAYOUT = "userindexmenulayout";
	/**用户启用组件缓存*/
	public final static String USERENAABLEWIDGET = "userenablewidget";
	/**用户授权应用更新缓存*/
	public final static String USERAUTHAPPUPATE = "userauthappupdate";

}
