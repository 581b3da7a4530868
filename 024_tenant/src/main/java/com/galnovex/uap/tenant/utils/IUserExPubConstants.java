/*
 * Shared constants for user lock and password state: small integer status codes, -1 as a permanent
 * lock duration, key names for lock and reset flags, and the default password level id and
 * password.
 */
package com.galnovex.uap.tenant.utils;

public interface IUserExPubConstants {

	/**
	 * 用户被系统管理员锁定
	 */
	int ISLOCKED_BY_ADMIN = 0x01;

	/**
	 * 用户被自己锁定
	 */
	int ISLOCKED_BY_SELF = 0x02;
	
	/**
	 * 是否重置密码
	 */
	int ISRESET_PWD = 0x03;

	/**
	 * 用户初始密码状态
	 */
	int USERINIT_PWD_STATUS = 0x04;

	/**
	 * 用户永久锁定
	 */
	int UNLOCKTIME = -1;

	// 租户管理员锁定的标识字段
	String LOCKED = "islocked";

	// 系统管理员重置密码的标识字段
	String RESET = "reset";

	// 默认密码安全等级
	String DEFAULTPWDLEVEL = "5c5865ce-cf83-4b0d-bc7d-5fae9da95701";

	// 默认密码定义
	String DEFAULTPWD = "systemInit";
}
