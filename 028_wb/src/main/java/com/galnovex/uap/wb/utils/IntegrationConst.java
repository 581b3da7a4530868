/*
 * Key names for login and user-center integration: SSO and permission check switches, navigation
 * and logout setting keys, user field names, SDK reply field names, fixed system and tenant ids,
 * and the type codes for apps and widgets.
 */
package com.galnovex.uap.wb.utils;

/**
 * 集成（登录等）相关常量
 */
public interface IntegrationConst {
	//单点登录or非单点登录
	public static final String ISSSOLOGIN = "UAP.Auth.IsSsoLogin";
	//用户权限验证or不验证
	public static final String IS_PERMISSION_VERFY_APPLY="UAP.Auth.IsPermissionVerify";
	//首页导航条
	public static final String INDEX = "layout.navigation.template";
	//登出地址
	public static final String LOGOUTURL = "home.logout";
	
	public static final String SERVER_KEY = "userManageCenter";
	
	public static final String USERQUERYSERVICE = "userQueryService";

	//用户名字
	public static final String INTEGRATION_NAME = "name";
	//用户ID
	public static final String INTEGRATION_USERID = "userId";
	//logo
	public static final String LOGO_IMG_URL = "logoImgUrl";
	/**
	 * Relative path, so the location it resolves to depends on where it is used.
	 */
	public static final String DEFAULT_LOGO = "./logo.png";
	//用户类别
	public static final String INTEGRATION_USERTYPE = "userType";
	//用户姓名（显示出来的那种）
	public static final String INTEGRATION_TYPEALIAS = "typeAlias";
	//租户ID
	public static final String INTEGRATION_TENANTID = "tenantId";
	
	//系统代码
	public static final String SYSTEM_CODE = "sysid";
	//租户
	public static final String TENANT_ID="1544637f-247f-47eb-a51c-228dbf50db7b";

	//用户中心通信接口中查询时使用的标识
	public static final String RES_NAME="\u4e91\u5f69";
	/**
	 * SDK_DATA through SDK_STATUS are plain field-name strings that share the SDK_ prefix.
	 */
	public static final String SDK_DATA="data";
	public static final String SDK_USER="user";
	public static final String SDK_USERS="users";
	public static final String SDK_CONTENT="content";
	public static final String SDK_STATUS="status";
	
	/**
	 * Type codes are told apart only by value: "1" marks an app and WIDGET "2" a widget.
	 */
	public static final String APP = "1";

	public static final String WIDGET = "2";
}
