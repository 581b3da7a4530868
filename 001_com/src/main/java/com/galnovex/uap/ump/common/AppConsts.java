/*
 * Holds fixed string keys for request parameters and operation values: window id, window
 * operation, view id, the operation flag with its edit, add and edit_pk values, and the
 * application factory code.
 */
package com.galnovex.uap.ump.common;

/**
 * 应用常量
 */
public final class AppConsts {
	/**
	 * 窗口标志
	 */
	public final static String PARAM_WIN_ID = "winId";
	public final static String PARAM_WIN_OPE = "winOpe";
	public final static String PARAM_VIEW_ID = "widgetId";
	public final static String OPE_SIGN = "operate";
	public final static String OPE_EDIT = "edit";// 编辑
	public final static String OPE_ADD = "add";// 增加
	public final static String OPE_EDIT_PK = "edit_pk";// 编辑
	/**
	 * 应用出厂商代码参数
	 */
	public final static String PARAM_APPFACTORY = "app_factory";
	
	
}
