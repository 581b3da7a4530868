/*
 * Shared helpers for native services: they log entry and exit lines and run the callback named in
 * the args.
 */
package com.galnovex.uap.um.runtime;

import android.os.Looper;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.ULog;

/**
 * 原生服务的公共部分：进入/退出日志，执行参数中的callback
 */
public class RTHelper {
	public static final String CALLBACK = "callback";

	public static void enterService(Class<?> cls, String method, UMEventArgs args) {
		// The empty sender prints an empty id, for example enter UMService.callService [] followed
		// by the args.
		ULog.logAction("enter " + cls.getSimpleName() + "." + method, "", args);
	}

	public static void exitService(Class<?> cls, String method, UMEventArgs args) {
		ULog.logAction("exit " + cls.getSimpleName() + "." + method, "", args);
	}

	/**
	 * 执行args中的callback（动作、服务或JS），带上args；不在主线程时转到主线程执行
	 */
	public static void execCallBack(final UMEventArgs args) {
		// Each missing piece ends the call silently: args, the callback name, or the page.
		if (args == null)
			return;
		final String callback = args.getString(CALLBACK, "");
		if (Common.isEmpty(callback))
			return;
		final UMActivity ctx = args.getUMActivity();
		if (ctx == null)
			return;
		// On the main thread the callback runs at once; from other threads it is posted and runs
		// later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ctx.run(callback, args);
		} else {
			ctx.runOnUiThread(new Runnable() {
				public void run() {
					ctx.run(callback, args);
				}
			});
		}
	}
}
