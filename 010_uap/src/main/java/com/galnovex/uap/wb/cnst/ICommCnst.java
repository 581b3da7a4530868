/*
 * Shared string constants: the context key for environment info, its front and middle values, and
 * the default platform tenant id.
 */
package com.galnovex.uap.wb.cnst;

public class ICommCnst {

	/**
	 * 环境标记信息
	 */
	public static final String ENV_INFO = "context.env.info";
	
	/**
	 * 前台环境
	 */
	public static final String ENV_FRONT = "front";
	
	/**
	 * 中台环境
	 */
	public static final String ENV_MIDDLE = "middle";
	
	/**
	 * 默认平台租户
	 */
	public static final String DEFAULT_PLATFORM_TENANT = "pk_platform_tenant";
}
