/*
 * Category loggers for runtime traffic. Each writes under its own tag (JS, ACTION, REQUEST,
 * RESPONSE, TIME and others) at debug level, except writeLog at info. Every method first checks
 * the logable flag.
 */
package com.galnovex.uap.um.log;

import android.view.View;

import com.galnovex.uap.um.core.UMActivity;

/**
 * 运行时日志：JS、动作、请求/响应分类输出
 */
public class ULog {
	private static boolean logable = true;

	public static boolean isLogable() {
		return logable;
	}

	public static void logJS(String msg) {
		if (logable)
			Log.d("JS", msg);
	}

	public static void logJSDebug(String msg) {
		if (logable)
			Log.d("JSDEBUG", msg);
	}

	public static void logJS_D(String msg) {
		if (logable)
			Log.d("JS_D", msg);
	}

	public static void logAction(String action, Object sender, Object args) {
		if (!logable)
			return;
		// Views are shown by the id UMActivity.getIdByView gives and other senders as text, for
		// example click [btn1] followed by the args.
		String id = sender instanceof View ? UMActivity.getIdByView((View) sender) : String.valueOf(sender);
		Log.d("ACTION", action + " [" + id + "] " + args);
	}

	public static void logRequest(String msg) {
		if (logable)
			Log.d("REQUEST", msg);
	}

	public static void logResponse(String msg) {
		if (logable)
			Log.d("RESPONSE", msg);
	}

	/** 输出自start(毫秒)以来的耗时 */
	public static void time(String name, long start) {
		if (logable)
			Log.d("TIME", name + " : " + (System.currentTimeMillis() - start) + "ms");
	}

	public static void writeLog(String msg) {
		if (logable)
			Log.i("LOG", msg);
	}
}
