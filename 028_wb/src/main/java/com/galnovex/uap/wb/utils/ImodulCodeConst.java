package com.galnovex.uap.wb.utils;

/**
 * Six-digit module codes are kept as strings so their leading zeros stay.
 */
public interface ImodulCodeConst {
	//系统管理工作台 模块编码
	public static final String SYSMGR = "010000";

	//管理员工作台 模块编码
	public static final String PORTALMGR = "010002";

	//动态模型构建 模块编码
	public static final String DYNAMIC_MODEL = "010004";
}
