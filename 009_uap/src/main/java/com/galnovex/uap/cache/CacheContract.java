/*
 * Holds the item-type names that cache details return from getItemType, which AbstractCacheDetail
 * puts third in every key, after the system code and tenant id. For example, with system code s
 * and tenant t, a detail using DEPT_DETAIL builds keys that begin s:t:dept. The fields are static
 * but not final, so assigning one at runtime changes the keys of every detail that reads it
 * afterwards.
 */
package com.galnovex.uap.cache;

/**
 * CacheContract class
 * 功能:缓存节点的常量管理,缓存KEY的Tree化。
 * 对于key的管理。
 * 
 *
 */
public class CacheContract {

	/**
	 * 命名规则Key->[ 系统（sysId） : 租户（tenantId）： 缓存详细数据明细（目录）：...（自定义缓存类型）]
	 */

	/********** 系统核心层(wbm) ***************************/
	public static String DEFAULT_DETAIL = "default";
	//侧边栏组件
	public static String SIDE_BAR_DETAIL = "sideBar";
	//数据权限组件
	public static String DATA_PERMISSOIN_DETAIL = "dataPermission";

	/**组织*/
	public static String ORGANiZITION_DETAIL = "organizition";

	/**部门*/
	public static String DEPT_DETAIL = "dept";

	/**岗位*/
	public static String POSITION_DETAIL = "position";

	/**翻译器*/
	public static String TRANSLATOR_DETAIL = "translator";

	// 角色对应菜单
	public static String BASE_ROLE_MENU_DETAIL = "base_role_m";

	// 菜单
	public static String WBAPPMENU_DETAIL = "wbAppMenu";

	// 应用菜单
	public static String APP_DETAIL = "app";

	// 应用多系统菜单
	public static String APPMANYITEM_DETAIL = "appManyItem";

	/**
	 * Item type for cache version entries, giving keys such as s:t:CacheVersion followed by any
	 * fragments.
	 */
	public static String CACHEVERSION_DETAIL = "CacheVersion";
	
	/**
	 * Item type for role permission entries, giving keys such as s:t:rolePermission.
	 */
	public static String ROLEPERMISSION_DETAIL = "rolePermission";

	public static String STAFF_DETAIL = "staff";

	//用户密码安全等级
	public static String PASSWORDLEVEL_DETAIL="passwordLevel";

	//默认密码
	public static String DEFAULTPASSWORD_DETAIL ="defaultPassword";

	//用户状态
	public static String USEREXTATUS_DETAIL = "userExstatus";

	//密码复杂设置
	public static String PWDCOMPLEXITY_DETAIL = "pwdComplexity";

	//使用动过的密码
	public static String USEDPASSWORD_DETAIL = "usedPassword";

	/**-------------------应用缓存节点--------------**/

	public static String APP_USER = "appuser";








}
