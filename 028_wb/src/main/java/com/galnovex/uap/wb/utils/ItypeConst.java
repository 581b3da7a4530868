/*
 * Type and state codes: label types for apps, widgets and menus, the user tenant type, the default
 * role, active and lock flags held as strings, business source labels, the default widget XML
 * path, and a key prefix for links from apps to widgets.
 */
package com.galnovex.uap.wb.utils;

/**
 * 常量值相关
 *
 */
public interface ItypeConst {

	/**公共资源编码**/
	public static final String COMMON_RESOURCE_CODE = "common";
	
	/**标签类型**/
	public static final String LABEL_APP = "app";
	
	/**
	 * With LABEL_APP and LABEL_MENU, one of three label type values compared as plain strings.
	 */
	public static final String LABEL_WIDGET = "widget";
	
	/**
	 * "menu" label type, the third next to "app" and "widget".
	 */
	public static final String LABEL_MENU = "menu";
	
	/**用户租户类型**/
	public static final String USER_TENANT_TYPE = "1";
	
	/**默认角色-user**/
	public static final String DEFAULT_ROLE = "user";
	
	/**默认状态-启用**/
	public static final String DEFAULT_ACTIVE_STATE = "1";
	/**默认状态-未启用**/
	public static final String DEFAULT_NEGATIVE_STATE = "0";
	
	/**用户锁定**/
	public static final String USER_LOCK = "true";
	
	/**用户解锁**/
	public static final String USER_UNLOCK = "false";

    /**系统管理业务状态**/
    public static final String SYSMGRLABEL = "syssource";

    /**管理员业务**/
    public static final String BUIMGRLABEL = "mgrsource";

    /**通用应用业务状态**/
    public static final String BUISOURCE = "buisource";

    /**系统管理员**/
    public static final String BUIADMIN = "buiadmin";

    /**默认工作台组件获取XML路径**/
    public static final String DEFAULTWIDGETXMLURL = "/apworkbench/gadgets/commonwidget.xml";

    /**应用关联组件key前缀**/
    public static final String APPWIDGETPREFIX = "APPTOWIDGET";
}
