/*
 * Shared string constants for the workbench: the properties file path, common area and label keys,
 * default index page and menu entries, the view app type, cache update flags and app display area
 * names.
 */
package com.galnovex.uap.wb.utils;

/**
 * 通用常量
 */
public interface ICommonConst {

    /** 配置文件默认路径 **/
    String PROPERTIES_DEFAULT_FILE_PATH = "/application.properties";

    /** 工作台通用区域 **/
    String WIDGET_COMMON_AREA = "all";

    /** 应用通用区域 **/
    String APP_COMMON_AREA = "all" ;
    /** 新建用户默认密码*/
	String USER_DEFAULT_PLAIN="123456a";
	
	/**组件通用标签**/
	final String COMMON_LABEL = "common";

	final String COOKIE_PREF = "_A_P_";

	String DEFAULTINDEXURL = "apworkbench/default.html";

	/**
	 * "url" here and "plugin" in DEFAULTINDEXMENUURLTYPE match the URL and PLUGIN values of
	 * IConst.AppUrlType.
	 */
	String DEFAULTINDEXTYPE = "url";

	String DEFAULTINDEXMENU = "pages/default/index.js";

	String DEFAULTINDEXMENUURLTYPE = "plugin";

	String DEFAULTINDEXMENUCODE = "index";

	/**插件应用类型*/
	String APPVIEWTYPE = "view";

	/**upate_type缓存刷新标示 0：刷新（注册、修改） 2：检查（读取）*/
	String CACHEUPDATEDEL = "0";
	String CACHEUPDATEREAD = "2";
	/**
	 * Modify flag "1", the value the comment above CACHEUPDATEDEL leaves out.
	 */
	String CACHEUPDATEMODIFY = "1";

	/**应用展示分类应用组*/
	String APPSHOWAREAAPPAREA = "apparea";
	/**应用展示分类系统区*/
	String APPSHOWAREASYSAREA = "sysarea";
}
