package com.galnovex.uap.wb.utils;

/**
 * 
 * @ClassName: ICommonConst 
 * @Description: 通用常量
 *
 */
public interface ICommonConst {

    // 属性默认文件路径
    String PROPERTIES_DEFAULT_FILE_PATH = "/application.properties";

    // Widget 通用区域
    String WIDGET_COMMON_AREA = "all";

    // APP 通用区域
    String APP_COMMON_AREA = "all";

    //用户默认密码
    String USER_DEFAULT_PLAIN = "123456a";

    // 通用标识
    String COMMON_LABEL = "common";

    //cookie前缀
    String COOKIE_PREF = "_A_P_";

    //默认首页路径
    String DEFAULTINDEXURL = "apworkbench/default.html";
    
    //默认首页类型
   String DEFAULTINDEXTYPE = "url";
    //默认首页菜单设置
   String DEFAULTINDEXMENU="pages/default/index.js";
    //默认首页菜单类型
   String DEFAULTINDEXMENUURLTYPE="plugin";
    //默认首页菜单CODE
   String DEFAULTINDEXMENUCODE="index";


   //应用表内类型视图值
    String APPVIEWTYPE = "view";

    //应用缓存更新模式：删除
    String CACHEUPDATEDEL = "0";
    //应用缓存更新模式：查询
    String CACHEUPDATEREAD = "2";
    //应用缓存更新模式：修改
    String CACHEUPDATEMODIFY = "1";

    //应用展示区域-应用预制区域
    String APPSHOWAREAAPPAREA = "apparea";
    //应用展示区域-系统预制区域
    String APPSHOWAREASYSAREA = "sysarea";


    // cookie中传递的key
    String SESSIONID="sessionid";
}
