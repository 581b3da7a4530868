/*
 * Base for dialog click handlers that need the page and event arguments they were created with;
 * subclasses supply onClick.
 */
package com.galnovex.uap.um.device;

import android.content.DialogInterface;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

/**
 * 带页面与参数的对话框选项监听
 */
public abstract class UMDialogListener implements DialogInterface.OnClickListener {
	private final UMActivity mActivity;
	private final UMEventArgs mArgs;

	public UMDialogListener(UMActivity activity, UMEventArgs args) {
		mActivity = activity;
		mArgs = args;
	}

	public UMActivity getActivity() {
		return mActivity;
	}

	public UMEventArgs getEventArgs() {
		return mArgs;
	}
}
