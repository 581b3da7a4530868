/*
 * WebChromeClient that shows the page's JavaScript confirm and alert dialogs through
 * UMActivity.showMessage, and logs console messages with line, time and source. The activity is
 * held by a SoftReference. Once it is collected, dialogs fall back to the default WebChromeClient
 * behaviour.
 */
package com.galnovex.uap.um.core;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.log.ULog;

import java.lang.ref.SoftReference;

/**
 * js执行客户端
 */
public class JSClient extends WebChromeClient {
    /**
     * 上下文
     */
    public SoftReference<UMActivity> ctx;

    /**
     * 构造函数
     *
     * @param context store
     */
    public JSClient(UMActivity context) {
        ctx = new SoftReference<>(context);
    }

    /**
     * 弹出确认框
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        // Without an activity the default handling applies.
        if (ctx.get() == null) {
            return super.onJsConfirm(view, url, message, result);
        }
        // The first listener confirms and the second cancels, and every dialog completes the
        // JsResult that the page is waiting on.
        ctx.get().showMessage("\u63d0\u793a", message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
        // Returning true tells the WebView that this client handles the dialog itself.
        return true;
    }

    /**
     * 弹出提示框
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        if (message != null) {
            if (ctx.get() == null) {
                return super.onJsAlert(view, url, message, result);
            }
            Log.d("UMCtx.getValue", message);
            // The single listener confirms the result when the user dismisses the message.
            ctx.get().showMessage("\u63d0\u793a", message,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
        }

        return true;

    }

    /**
     * 页面控制台打印消息
     */
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {

        // Output looks like "L12[<millis>][page.js] : text", with the current time in
        // milliseconds.
        String msg = StringFormat.format("L{0}[{1}][{2}] : {3}",
                new Object[]{lineNumber, System.currentTimeMillis(), sourceID, message});

        ULog.logJS_D(msg);
    }
}
