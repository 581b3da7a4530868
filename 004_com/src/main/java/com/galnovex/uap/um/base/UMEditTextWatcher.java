/*
 * After each edit, raises the onchange event on the watched control when that control is a
 * UMEditText and the isopen switch is on.
 */
package com.galnovex.uap.um.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * 输入框文本监听基类；isopen为true时，每次文本变化触发控件的onchange事件
 */
public class UMEditTextWatcher implements TextWatcher {
	/** 是否在文本变化时发出onchange */
	public static boolean isopen = false;
	protected final TextView mView;

	public UMEditTextWatcher(TextView view) {
		mView = view;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// isopen is static, so one switch governs every watcher at once; other view types are
		// ignored.
		if (isopen && mView instanceof UMEditText)
			((UMEditText) mView).mControl.onEvent("onchange", mView, null);
	}
}
