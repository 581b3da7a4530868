/*
 * External handler for page actions, plus a destroy hook.
 */
package com.galnovex.uap.um.core;

/**
 * 页面动作的外部处理者，返回true表示已处理
 */
public interface IRunAction {
	boolean runAction(String method, com.galnovex.uap.um.base.UMEventArgs args, android.view.View v);
	void onDestroy();
}
