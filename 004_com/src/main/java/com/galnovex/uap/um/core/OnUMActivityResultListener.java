/*
 * Receives a page's activity result with request code, result code and data.
 */
package com.galnovex.uap.um.core;

/**
 * 页面结果监听
 */
public interface OnUMActivityResultListener {
	void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, android.content.Intent data);
}
