package com.galnovex.uap.ieop.security.check;

/**
 * <p>BusinessPermissionLabel 业务级数据权限标签类</p>
 *
 */
public class BusinessPermissionLabel {

	/**
	 * 子帐号新增按钮
	 */
	public static final String permission_addChildAccount = "permission_addChildAccount";

	/**
	 * 系统管理——用户管理——新建按钮
	 */
	public static final String createUser = "user:create";

}
