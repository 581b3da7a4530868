package com.galnovex.uap.wb.utils;

/**
 * 常用常量
 */
public interface ISystemConst {

    //系统状态-启用
    public static final String SYSTEMSTATUS_ENABLE = "1";

    //系统状态-禁用
    public static final String SYSTEMSTATUS_DISABLE = "2";

}
