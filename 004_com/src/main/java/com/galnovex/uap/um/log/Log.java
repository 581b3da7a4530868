/*
 * Thin wrappers over android.util.Log; i(msg) logs under the fixed tag UM.
 */
package com.galnovex.uap.um.log;

/**
 * 日志输出：与android.util.Log同形，另有单参数的i(msg)
 */
public class Log {
	public static final String TAG = "UM";

	public static void i(String msg) {
		// String.valueOf turns a null message into the text null, since android.util.Log rejects a
		// null message. The other methods do the same.
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, String.valueOf(msg), tr);
	}
}
