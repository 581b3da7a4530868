package com.galnovex.uap.ieop.security.util;

/**
 * 常量类
 * 
 */
public interface IConstants {
	/** 登录用户实体 */
	String USER = "secuityUser";
	/** 登录用户所属的所有功能（三级菜单） */
	String FUNCTION_ALL = "function_all";
	/** 登录用户点击功能进入的activity （四级菜单） */
	String ACTIVITY = "activity";
	/** 登录用户所属所有的角色 */
	String ROLES = "roles";
	/** 登录用户 无数据权限 字符集权限 但是有数据权限的四级菜单 */
	String STRINGPERMISSIONS = "stringPermissions";
	/** 登录用户 有数据权限 字符集权限 但是无数据权限的四级菜单 */
	String OBJECTPERMISSIONS = "objectPermisssions";
	/** 登录用户 有数据权限 字符集权限 同时也有数据权限的四级菜单 */
	String DATAPERMISSIONS = "dataPermisssions";
	/** 失败 */
	String FAILED = "0";
	/** 成功 */
	String SUCCESS = "1";

	/**
	 * Keys of a result map. FAILED and SUCCESS are the strings "0" and "1", not numbers.
	 */
	String STATUS = "status";
	String MSG = "msg";
	String DATA = "data";
	/** 判断是否最后一页 */
	String LAST = "last";
	/** 判断是否最后一页 */
	String LASTPAGE = "lastPage";
	/** 总条目*/
	String TOTALELEMENTS = "totalElements";
	/** 总页数*/
	String TOTALPAGES = "totalPages";
	/** 当前页数*/
	String NUMBER = "number";
	/** 每页条目*/
	String SIZE = "size";
	/** 判断是否第一页 */
	String FIRST = "first";
	/** 判断是否第一页 */
	String FIRSTPAGE = "firstPage";
	/** 排序*/
	String SORT = "sort";
	/** 本页总条目*/
	String NUMBEROFELEMENTS = "numberOfElements";
	
	/**
	 * Same spelling as the tenantId and sysId properties of DataPermProfileReg.
	 */
	String TENANTID = "tenantId";
	String SYSID = "sysId";
	
	/**
	 * The search parameter key is "keyword", not the constant's name.
	 */
	String SEARCHPARAM = "keyword";
	String ROLEID = "roleId";
	
	/**
	 * All lowercase, matching the DataPermProfileReg property names.
	 */
	String RESOURCETYPECODE = "resourcetypecode";
	String RESOURCETYPENAME = "resourcetypename";
	
	/** 操作成功 */
	String ACTIONSUCCESS = "操作成功！";
	/** 操作失败 */
	String ACTIONFAILED = "操作失败！";
}
