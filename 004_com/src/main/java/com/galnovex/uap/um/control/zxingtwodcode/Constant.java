/*
 * Message codes for the scan screen's control flow, from autofocus and decoding through returning
 * a result or quitting. Each constant is a distinct int from 1 to 8, so handlers can switch on
 * them.
 */
package com.galnovex.uap.um.control.zxingtwodcode;

public class Constant {

    /**
     * 自动对焦
     */
    public static final int auto_focus = 1;

    /**
     * 重新预览
     */
    public static final int restart_preview = 2;

    /**
     * 解码成功
     */
    public static final int decode_succeeded = 3;

    /**
     * 解码失败
     */
    public static final int decode_failed = 4;

    /**
     * 返回扫描结果
     */
    public static final int return_scan_result = 5;

    /**
     * go to product
     */
    public static final int launch_product_query = 6;

    /**
     * 解码operate
     */
    public static final int decode = 7;

    /**
     * 退出
     */
    public static final int quit = 8;
}
