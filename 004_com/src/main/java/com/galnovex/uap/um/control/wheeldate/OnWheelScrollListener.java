/*
 * Callback pair reporting when a wheel's scrolling starts and when it finishes.
 */
package com.galnovex.uap.um.control.wheeldate;

import com.galnovex.uap.um.control.UMViewWheelView;

/**
 * 滚轮拖动开始/结束监听
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(UMViewWheelView wheel);

	void onScrollingFinished(UMViewWheelView wheel);
}
