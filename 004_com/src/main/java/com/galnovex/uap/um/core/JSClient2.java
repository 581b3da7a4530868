/*
 * Relays page-load events of a hidden script WebView to an IPageFinish. A finished page triggers
 * onAfterInit, and a load error triggers onError with the failing url.
 */
package com.galnovex.uap.um.core;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 隐藏JS WebView的页面回调：加载完成通知onAfterInit，失败通知onError
 */
public class JSClient2 extends WebViewClient {
	private final UMActivity mContext;
	private final IPageFinish mCallback;

	public JSClient2(UMActivity ctx, IPageFinish callback) {
		mContext = ctx;
		mCallback = callback;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// javascript: calls also end here; only real pages finish the initialisation
		if (mCallback != null && url != null && !url.startsWith("javascript:"))
			mCallback.onAfterInit();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The callback is optional; with none set, errors only reach the base class.
		if (mCallback != null)
			mCallback.onError(failingUrl);
	}

	public UMActivity getContext() {
		return mContext;
	}
}
