/*
 * Notified when a script page finishes loading or fails to load.
 */
package com.galnovex.uap.um.core;

/**
 * JS页面加载完成/失败回调
 */
public interface IPageFinish {
	void onAfterInit();
	void onError(String url);
}
