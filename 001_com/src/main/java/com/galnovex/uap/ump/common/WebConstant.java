package com.galnovex.uap.ump.common;

/**
 * web 常量
 */
public class WebConstant {
	/**
	 * 会话属性：调试模式（"1" 调试，"0" 生产）
	 */
	public static final String DEBUG_MODE = "UMP_DEBUG_MODE";
}
