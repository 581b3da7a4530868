/*
 * Static helpers that prepare UMEventArgs and route control events to the UMActivity hosting a
 * view. exec only logs and normalizes the argument map; it consumes the data-collect flag and
 * copies the after-action value to the callback key. The execView overloads build or accept args
 * and pass them with the view to UMActivity.run. Every view-based helper does nothing, or returns
 * null, when the view's context is not a UMActivity.
 */
package com.galnovex.uap.um.core;

import android.content.Context;
import android.view.View;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.log.ULog;

/**
 * 活动事件处理
 */
public class ActionProcessor {
    /**
     * 参数常量
     */
    public static final String IS_DATA_COLLECT = "isdatacollect";
    /**
     * 绑定常量
     */
    public static final String IS_DATA_BIND = "isdatabind";

    /**
     * 回调常量
     */
    public static final String CALLBACK = "callback";

    /**
     * 回调请求码
     */
    public final static int CALLBACK_REQUESTCODE = 117117;

    /**
     * 插件反登记
     */
    public final static String PLUGOUT = "plugout";

    /**
     * 插件登记
     */
    public final static String PLUGIN = "plugin";

    /**
     * 返回结果
     */
    public final static String RESULT = "result";

    /**
     * 回调响应码
     */
    public final static int CALLBACK_RESULTCODE = 15;

    /**
     * 调用动作参数
     */
    private static final String AFTER_ACTION = "afteraction";

    /**
     * 回调对象
     */
    public final static String CALLBACK_OBJECT = "callback_object";

    /**
     * 执行事件
     *
     * @param ctx  活动
     * @param args 参数
     */
    public static void exec(UMActivity ctx, UMEventArgs args) {
        // Delegates with an empty action id, so the log entry carries no action id.
        exec(ctx, "", args);
    }

    /**
     * 执行事件
     *
     * @param ctx      活动
     * @param actionid 动作id
     * @param args     参数
     */
    public static void exec(UMActivity ctx, String actionid, UMEventArgs args) {
        ULog.logAction(actionid, "", args);

        // The flag is removed whether it is true or false, so later consumers of args never see
        // it; dataCollect runs only when it is true.
        if (args.containkey(IS_DATA_COLLECT)) {
            if (args.getBoolean(IS_DATA_COLLECT, false)) {
                ctx.dataCollect();
            }
            args.remove(IS_DATA_COLLECT);
        }

        String after = AFTER_ACTION;
        // The copy is made only for a non-empty value, and afteraction itself stays in args beside
        // the new callback entry.
        if (args.containkey(after)
                && !Common.isEmpty(args.getString(after))) {
            args.put(CALLBACK, args.get(after));
        }
    }

    /**
     * 执行事件
     *
     * @param v      控件
     * @param method 方法
     * @param sArgs  参数
     */
    public static void execView(View v, String method, String... sArgs) {
        Context ctx = v.getContext();
        // Views hosted by any other Context are ignored without error.
        if (ctx instanceof UMActivity) {
            UMActivity cctx = (UMActivity) ctx;
            UMEventArgs args = new UMEventArgs(cctx);
            // Strings are taken as key/value pairs. An unpaired trailing key is dropped:
            // {"a","1","b"} yields only a=1, and fewer than two strings give empty args.
            if (sArgs.length > 1) {
                for (int i = 0; i + 1 < sArgs.length; i += 2) {
                    args.put(sArgs[i], sArgs[i + 1]);
                }
            }
            cctx.run(method, args, v);
        }

    }

    /**
     * 执行view事件
     *
     * @param v      控件
     * @param method 方法
     * @param args   参数
     */
    public static void execView(View v, String method, UMEventArgs args) {
        Context ctx = v.getContext();
        if (ctx instanceof UMActivity) {
            UMActivity cctx = (UMActivity) ctx;
            // A null map is replaced by an empty one, so run always receives args bound to this
            // activity.
            if (args == null) {
                args = new UMEventArgs(cctx);
            }

            cctx.run(method, args, v);
        }
    }

    /**
     * 获取UMEventArgs参数
     *
     * @param v 控件
     * @return 参数
     */
    public static UMEventArgs getUMEventArgs(View v) {
        Context ctx = v.getContext();
        if (ctx instanceof UMActivity) {
            UMActivity cctx = (UMActivity) ctx;
            return new UMEventArgs(cctx);
        }
        // Callers must handle null when the view is not inside a UMActivity.
        return null;
    }
}
