/*
 * Page root layout that shifts its content vertically for the soft keyboard and reports the change
 * as shown or hidden.
 */
package com.galnovex.uap.um.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 页面根视图：软键盘弹出时可整体上移（keyboard offset）
 */
public class UMWindow extends FrameLayout {
	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	public static final int KEYBOARD_HIDE = 0;
	public static final int KEYBOARD_SHOW = 1;

	private onKybdsChangeListener mListener;

	public UMWindow(Context context) {
		super(context);
	}

	public void setOnKybdsChangeListener(onKybdsChangeListener listener) {
		mListener = listener;
	}

	/** 内容上下平移offset像素（负值上移）；0表示复位 */
	public void setKeyBoardOffset(int offset) {
		// Any non-zero offset counts as shown; for example -300 moves the content up 300 pixels
		// and reports KEYBOARD_SHOW.
		setTranslationY(offset);
		if (mListener != null)
			mListener.onKeyBoardStateChange(offset == 0 ? KEYBOARD_HIDE : KEYBOARD_SHOW);
	}
}
