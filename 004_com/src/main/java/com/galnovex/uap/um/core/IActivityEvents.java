/*
 * Lifecycle callbacks forwarded to a control from its hosting page.
 */
package com.galnovex.uap.um.core;

/**
 * 控件随页面生命周期的回调
 */
public interface IActivityEvents {
	void onStart();
	void onRestart();
	void onResume();
	void onPause();
	void onStop();
	void onDestroy();
}
