/*
 * Lets a listener add data to a page's saved-state Bundle.
 */
package com.galnovex.uap.um.core;

/**
 * 页面状态保存监听
 */
public interface OnUMActivityInstanceStateListener {
	void onUMSaveInstanceState(UMActivity activity, android.os.Bundle outState);
}
