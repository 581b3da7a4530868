/*
 * Owns the WebView, taken from JSCorePool, in which an activity's controller scripts run. The
 * constructor loads the controller's loader page, or the web start page, and installs JSClient and
 * JSClient2. If the controller name is empty, loadUrl acquires and configures the WebView on first
 * use. Scripts run as javascript: URLs through call/loadUrl, or through loadLibrary. destroy hands
 * the WebView to JSCorePool.removeWebView.
 */
package com.galnovex.uap.um.core;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.log.ULog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 核心
 */
public final class JSCore {
    private static final String JAVASCRIPT_PREFIX = "javascript:";
    private WebView js = null;
    private SoftReference<UMActivity> context = null;

    /**
     * 初始化
     *
     * @param ctx      活动
     * @param callback 回调
     */
    public JSCore(UMActivity ctx, IPageFinish callback) {
        context = new SoftReference<>(ctx);
        // With no controller name, js stays null until loadUrl, and getView returns null until
        // then.
        if (Common.isEmpty(ctx.getControllerName())) {
            return;
        }
        js = JSCorePool.getInstance().getWebView(ctx);
        String jsname = "file:///android_asset/loads/load" + ctx.getControllerName()
                + ".html";
        if (ctx.isWeb()) {
            String decodedURL = null;
            String curURL = ctx.getWebStartPage();
            // Start pages beginning with "http" are URL-decoded before loading; other pages
            // resolve under the assets loads/ folder.
            if (curURL.startsWith("http")) {
                try {
                    decodedURL = URLDecoder.decode(curURL, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                jsname = decodedURL;
            } else {
                jsname = "file:///android_asset/loads/"
                        + ctx.getWebStartPage();
            }
        }
        ULog.logJS("load file : " + jsname);
        js.setWebChromeClient(new JSClient(ctx));
        js.setWebViewClient(new JSClient2(ctx, callback));
        // Images load automatically only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            js.getSettings().setLoadsImagesAutomatically(true);
        } else {
            js.getSettings().setLoadsImagesAutomatically(false);
        }
        js.loadUrl(jsname);
    }

    /**
     * 通过反射执行js脚本
     *
     * @param script js脚本
     * @return 结果
     */
    public String stringByEvaluatingJavaScriptFromString(String script) {
        // Reaches private WebView internals by reflection. Any reflective failure is printed and
        // the method returns null.
        try {
            Field webViewCoreField = WebView.class
                    .getDeclaredField("mWebViewCore");
            webViewCoreField.setAccessible(true);
            Object webViewCore = webViewCoreField.get(js);
            Field browserFrameField = webViewCore.getClass().getDeclaredField(
                    "mBrowserFrame");
            browserFrameField.setAccessible(true);
            Object browserFrame = browserFrameField.get(webViewCore);
            Method stringByEvaluatingMethod = browserFrame
                    .getClass()
                    .getMethod("stringByEvaluatingJavaScriptFromString",
                            String.class);
            Object result = stringByEvaluatingMethod.invoke(browserFrame,
                    script);
            // A null result becomes the string "null".
            return String.valueOf(result);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 调用js方法
     *
     * @param method 方法名
     */
    public void call(String method) {
        // Script text needs the "javascript:" prefix, or the string is loaded as an ordinary URL.
        js.loadUrl(method);
    }

    /**
     * 加载库
     *
     * @param file 文件名
     */
    public void loadLibrary(String file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The parameter holds script text. On KitKat and later it is evaluated asynchronously
            // with no result callback; otherwise it goes through the reflective path.
            js.evaluateJavascript(file, null);
        } else {
            stringByEvaluatingJavaScriptFromString(file);
        }
    }

    /**
     * 析构函数清理对象
     */
    public void destroy() {
        Log.d("JSCore", "jscore destroy.");
        if (js != null) {
            // Only a WebView actually acquired is handed back to the pool.
            JSCorePool.getInstance().removeWebView(js);
        }
    }

    /**
     * 获取方法名
     *
     * @param method 方法名
     * @return 方法名
     */
    public static String getMethodName(String method) {
        // "save(x)" gives "save". A string starting with "(" or lacking one is returned unchanged.
        int pos = method.indexOf("(");
        if (pos > 0) {
            return method.substring(0, pos).trim();
        }

        return method;
    }

    /**
     * 执行js方法
     *
     * @param jsmethod js方法
     * @param sender   对象
     * @param params   参数
     */
    public static void execJsMethod(String jsmethod, View sender,
                                    JSONObject params) {
        // The sender's context is cast to UMActivity, and the sender id comes from
        // UMActivity.getIdByView.
        execJsMethod((UMActivity) sender.getContext(), jsmethod,
                UMActivity.getIdByView(sender), params);
    }

    /**
     * 执行js方法
     *
     * @param ctx     活动对象
     * @param jsmethod　js方法
     * @param sender   对象
     * @param params   参数
     */
    public static void execJsMethod(UMActivity ctx, String jsmethod,
                                    String sender, JSONObject params) {
        // Backslashes are doubled, then quotes escaped. Method onTap, sender btn1 and {"a":"x"}
        // give onTap(\"btn1\",{\"a\":\"x\"}), which can sit inside a double-quoted string.
        String jsfunc = StringFormat.format("{0}(\\\"{1}\\\",{2})",
                new Object[]{jsmethod, sender, params.toString().replace("\\", "\\\\").replace("\"", "\\\"")});
        ctx.run(jsfunc, UMEventArgs.obtain(ctx));
    }

    /**
     * 获取View控件
     *
     * @return View控件
     */
    public View getView() {
        return js;
    }

    /**
     * 加载Url链接
     *
     * @param url      链接
     * @param callback 回调
     */
    public void loadUrl(String url, IPageFinish callback) {
        // The WebView is acquired only on the first call. Later calls just load the URL and ignore
        // the callback.
        if (js == null) {
            UMActivity ctx = context.get();
            if (ctx == null) {
                return;
            }
            js = JSCorePool.getInstance().getWebView(ctx);
            ULog.logJS("load file : " + url);
            js.setWebChromeClient(new JSClient(ctx));
            if (callback == null) {
                // With no callback, the activity itself must implement IPageFinish, or the cast
                // throws.
                js.setWebViewClient(new JSClient2(ctx,
                        (IPageFinish) ctx));
            } else {
                js.setWebViewClient(new JSClient2(ctx, callback));
            }

        }
        js.loadUrl(url);
    }

    /**
     * 加载Url链接
     *
     * @param url 链接
     */
    public void loadUrl(String url) {
        // The activity serves as the page-finish callback if the WebView is created here.
        loadUrl(url, null);
    }

}
