/*
 * Callback invoked when a page is destroyed.
 */
package com.galnovex.uap.um.core;

/**
 * 页面销毁监听
 */
public interface OnDestroyListener {
	void onDestroy();
}
