/*
 * Same JavaScript-to-activity bridge as AndroidInvoker, but without @JavascriptInterface. On newer
 * platforms a WebView therefore does not expose these methods to page scripts, so they serve
 * callers that invoke them directly. call queues the invocation on the constructing thread's
 * Handler and returns at once. call2 runs it synchronously.
 */
package com.galnovex.uap.um.core;

import android.os.Handler;
import android.os.Message;

import com.galnovex.uap.um.log.ULog;

import java.lang.ref.SoftReference;

/**
 * web与activity打通（方法不带JavascriptInterface注解）
 */
public class AndroidInvoker2 {
    /**
     * Bound to the constructing thread's Looper; queued invocations run there.
     */
    private Handler mHandler = null;
    /**
     * A soft reference, so the bridge does not keep the activity alive.
     */
    private SoftReference<UMActivity> mContext = null;

    /**
     * 构造函数
     *
     * @param ctx UMActivity
     */
    public AndroidInvoker2(UMActivity ctx) {
        this.mContext = new SoftReference<>(ctx);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages are skipped if the thread is interrupted, the payload is missing or the
                // activity has been collected.
                if (!Thread.currentThread().isInterrupted()) {
                    JsInvokeObject invocation = (JsInvokeObject) msg.obj;
                    if (invocation == null) {
                        return;
                    }

                    if (mContext.get() == null) {
                        return;
                    }
                    AndroidProxy.invoke(mContext.get(), invocation);
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 执行异步方法，返回正常结束
     *
     * @param name  方法名
     * @param value 参数值
     * @return 固定返回"success"
     */
    public String call(String name, String value) {
        ULog.logJS("native call[async] : " + name);
        ULog.logJS("param : " + value);
        Message msg = new Message();
        msg.obj = new JsInvokeObject(name, value);
        mHandler.sendMessage(msg);
        // Returned before the queued call runs, so it says nothing about success.
        return "success";
    }

    /**
     * 执行同步方法，并返回调用的返回值
     *
     * @param name  方法名
     * @param value 参数值
     * @return 返回值
     */
    public String call2(String name, String value) {
        ULog.logJS("native call[sync] : " + name);
        ULog.logJS("param : " + value);
        if (mContext.get() == null) {
            // Unlike AndroidInvoker.call2, which returns "" here, this returns "error" when the
            // activity is gone.
            return "error";
        }

        String rs = AndroidProxy.invoke(mContext.get(), new JsInvokeObject(name,
                value));
        // A null result becomes "", so "error" marks only the missing-activity case.
        if (rs == null) {
            rs = "";
        }

        ULog.logJS("result : " + rs);

        return rs;
    }
}
