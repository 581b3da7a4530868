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
     * @param invocation 执行事件
     * @return 返回值
     */
    public static String invoke(UMActivity ctx, JsInvokeObject invocation) {
        String method = invocation.method;
        if (Common.isEmpty(method)) {
            return "error - no method ";
        }

        return ServiceInvoker.run(ctx, method, invocation.value);
    }

}
