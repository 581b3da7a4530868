package com.galnovex.uap.ieop.security.entity;

/**
 * 用户登录状态常量类
 * 
 */
public interface IUserStatusConstants {
	/** 合法登录用户 */
	int USER_IDENTITY_LEGAL = 1;
	/** 锁定账号 */
	int USER_LOCK = 2;
	/** 未知错误 */
	final int UNKNOWN_ERROR = -1;

	

}
