/*
 * Creates and tracks hidden WebViews that run page scripts. Each getWebView call builds a new view
 * with JavaScript, DOM storage and file access on, exposes an AndroidInvoker for the page as
 * adrinvoker, and keeps the view in the pool. removeWebView detaches the bridge and destroys the
 * view only if the pool held it, so a second removal does nothing.
 */
package com.galnovex.uap.um.core;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐藏的JS执行WebView池：每个页面一个，带adrinvoker桥
 */
public class JSCorePool {
	private static JSCorePool instance;
	private final List<WebView> mViews = new ArrayList<WebView>();

	public static synchronized JSCorePool getInstance() {
		if (instance == null)
			instance = new JSCorePool();
		return instance;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public synchronized WebView getWebView(UMActivity ctx) {
		WebView js = new WebView(ctx);
		WebSettings settings = js.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		js.addJavascriptInterface(new AndroidInvoker(ctx), "adrinvoker");
		mViews.add(js);
		return js;
	}

	public synchronized void removeWebView(WebView js) {
		if (mViews.remove(js)) {
			js.removeJavascriptInterface("adrinvoker");
			js.destroy();
		}
	}

	public synchronized int size() {
		return mViews.size();
	}
}
