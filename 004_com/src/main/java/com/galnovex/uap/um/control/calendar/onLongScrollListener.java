/*
 * Callbacks a calendar scroll area sends; implementers only receive events and return nothing.
 */
package com.galnovex.uap.um.control.calendar;

/**
 * 日历滚动区的回调：长距离滚动到顶/底（isUp为true表示向上）、位置变化、自动定位完成、点击区域
 */
public interface onLongScrollListener {
	void onLongScroll(boolean isUp);

	void onLocationChanged();

	void onAutoLocationCompleted(int height, int position);

	void onAreaClick(int x, int y);
}
