/*
 * Holds the success and error message strings and the relative REST paths that the RBAC client
 * appends to its configured base URL.
 */
package com.galnovex.uap.ieop.security.util;

public interface Constants {
    
    public final static String MESSAGE_SUCCESS = "success";
    public final static String MESSAGE_ERROR = "error";
    
    public final static  String OPT_TYP_FUNCTION = "FUNCTION";//操作类型 ->功能类型
    /**
     * No trailing slash: the client appends .do here instead of path segments.
     */
    public final static  String OPT_TYPE_FUNCTION_URL = "/security/function/rootmenu";//操作类型下的相对地址->功能类型下的相对地址
    
    public final static  String OPT_TYPE_ACTIVITY = "ACTIVITY";//操作类型 -> 子功能类型
    /**
     * The client adds funcUrl as a query parameter after this slash.
     */
    public final static  String OPT_TYPE_ACTIVITY_URL = "/security/authBtn/";//操作类型 -> 子功能类型下相对地址
    
    public final static  String OPT_TYPE_LOGIN = "LOGIN";//操作类型 ->用户登录
    /**
     * Paths that end in a slash are followed directly by the tenantId/sysId/userId segments.
     */
    public final static  String OPT_TYPE_LOGIN_URL = "/security/cacheManager/login/";//操作类型 ->用户登录下相对地址
    
    public final static  String OPT_TYPE_LOGOUT  = "LOGOUT";//操作类型 ->用户退出
    public final static  String OPT_TYPE_LOGOUT_URL  = "/security/cacheManager/logout/";//操作类型 ->用户退出下相对地址
    
    public final static  String OPT_TYPE_QUERY_DATAPERMISSION = "QUERYDATAPERMISSION";//操作类型 ->查询数据权限
    /**
     * The data-permission request also adds resourceTypeCode as a fourth segment.
     */
    public final static  String OPT_TYPE_QUERY_DATAPERMISSION_URL = "/security/cacheManager/data_perm/";//操作类型 ->查询数据权限下相对地址
    
    public final static  String OPT_TYPE_QUERY_STRINGPERMISSION_URL = "/security/cacheManager/stringPermission/";//操作类型 ->查询功能按钮权限集合下相对地址
    
    public final static  String OPT_TYPE_QUERY_OBJECTPERMISSION_URL = "/security/cacheManager/objectPermission/";//操作类型 ->查询数据权限集合下相对地址
    
    public final static  String OPT_TYPE_QUERY_ROLESPERMISSION_URL= "/security/cacheManager/rolePermission/";//操作类型 ->查询角色信息下相对地址
    
    
}
