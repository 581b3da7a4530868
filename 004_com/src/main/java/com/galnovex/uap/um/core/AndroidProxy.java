package com.galnovex.uap.um.core;

import com.galnovex.uap.um.common.Common;

/**
 * 代理
 */
public class AndroidProxy {
    /**
     * 调用事件
     *
     * @param ctx 活动存根
     * @param rr  执行事件
     * @return 返回值
     */
    public static String invoke(UMActivity ctx, JsInvokeObject rr) {
        String method = rr.method;
        if (Common.isEmpty(method)) {
            return "error - no method ";
        }

        return ServiceInvoker.run(ctx, method, rr.value);
    }

}
