package com.galnovex.uap.um.service;

import org.json.JSONObject;

/**
 * 定义当服务执行完毕后的回调接口
 */
public interface ServiceCallback {
    /**
     * 当服务成功完成后执行
     *
     * @param response 服务返回的数据
     */
    void execute(JSONObject response);

    /**
     * 当服务出错时执行
     *
     * @param code 错误代码
     * @param msg 错误消息
     */
    void error(String code, String msg);
}
