/*
 * Each public method looks up one callback key (OK button, cancel button, wait-dialog or generic)
 * in the event arguments. It acts only when an activity is attached and that key is present, and
 * then hands the key to the shared action helper. The helper treats an empty handler name as "no
 * callback"; otherwise it asks the activity to run the named handler with the same arguments.
 */
package com.galnovex.uap.um.service;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

/** 
 * 执行数据回调操作
 */
public class CallBackProcessor {
	/**
	 * 通用回调
	 */
	public final static String CALLBACK = "callback";
	
	/**
	 * 确认按钮点击回调
	 */
	public final static String OKBTN = "okaction";
	
	/**
	 * 取消按钮点击回调
	 */
	public final static String CANCELBTN = "cancelaction";
	
	/**
	 * choice的回调
	 */
	public final static String CHOICE = "choice";

	/**
	 * 等待框取消按钮的回调
	 */
	public final static String WAITDIALOG = "waitaction";

	/**
	 * 执行确定回调
	 */
	public static void exceOKBtn(UMEventArgs args) {
		// The activity and key checks come first, so a detached event or a missing key never
		// reaches action.
		UMActivity activity = args.getUMActivity();
		if (activity != null && args.containkey(CallBackProcessor.OKBTN)
				&& action(activity, args, OKBTN)) {			
			return;
		}
	}

	/**
	 * 执行取消回调
	 */
	public static void exceCancelBtn(UMEventArgs args) {
		UMActivity activity = args.getUMActivity();
		if (activity != null && args.containkey(CallBackProcessor.CANCELBTN)
				&& action(activity, args, CANCELBTN)) {			
			return;
		}
	}

	/**
	 * 等待框回调
	 */
	public static void exceWaitDalogBtn(UMEventArgs args) {
		UMActivity activity = args.getUMActivity();
		if (activity != null && args.containkey(CallBackProcessor.WAITDIALOG)
				&& action(activity, args, WAITDIALOG)) {			
			return;
		}
	}	
	
	/**
	 * 执行通用的回调
	 */
	public static void exceCallBack(UMEventArgs args) {
		UMActivity activity = args.getUMActivity();
		if (activity != null && args.containkey(CallBackProcessor.CALLBACK)
				&& action(activity, args,CALLBACK)) {
			return;
		}
	}

	/**
	 * 执行回调，如果回调为空返回false
	 * 
	 * @param activity
	 *            回调发生的um中
	 * @param args
	 *            回调数据参数
	 * @param callback
	 *            回调
	 * @return 是否执行了回调
	 */
	private static boolean action(UMActivity activity, UMEventArgs args,String callback) {
		// An empty name counts as no configured callback, so nothing runs and false comes back.
		String callbackname = args.getString(callback);
		if (callbackname.equals(""))
			return false;
		// Dispatch by name: the activity resolves and invokes the handler and receives the full
		// argument set, so the handler sees the same data the caller got.
		activity.run(callbackname, args);
		return true;
	}
}
