/*
 * ViewPager that moves to the next page every interval while auto scrolling is on, by reposting
 * one Runnable on a main-thread Handler. startAutoScroll and stopAutoScroll set the flag and
 * schedule or cancel that tick; attaching to a window reschedules it if the flag is still set, and
 * detaching cancels it without clearing the flag. During touches a press cancels the pending tick
 * and a release or cancel schedules a new one, and the host's parent is asked not to intercept.
 */
package com.galnovex.uap.um.control.imageflipper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自动翻页的ViewPager：每interval毫秒翻到下一页，cycle时末页之后回到首页；触摸时暂停
 */
public class AutoScrollViewPager extends ViewPager {
	public static final long DEFAULT_INTERVAL = 1500;
	private long mInterval = DEFAULT_INTERVAL;
	private boolean mCycle = true;
	private boolean mAuto = false;
	private final View mHost;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Reposts itself only while mAuto is set, so stopAutoScroll ends the chain even when a tick is
	 * already running.
	 */
	private final Runnable mTick = new Runnable() {
		public void run() {
			scrollOnce();
			if (mAuto)
				mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	/** host：外层控件，滑动时不让它拦截触摸 */
	public AutoScrollViewPager(Context context, View host) {
		super(context);
		mHost = host;
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public long getInterval() {
		return mInterval;
	}

	public void setCycle(boolean cycle) {
		mCycle = cycle;
	}

	public void startAutoScroll() {
		mAuto = true;
		// Removing first keeps at most one tick pending, so repeated starts do not make pages move
		// faster.
		mHandler.removeCallbacks(mTick);
		mHandler.postDelayed(mTick, mInterval);
	}

	public void stopAutoScroll() {
		mAuto = false;
		mHandler.removeCallbacks(mTick);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAuto) {
			mHandler.removeCallbacks(mTick);
			mHandler.postDelayed(mTick, mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelled before detaching so no tick runs against a detached view; mAuto is kept so a
		// later attach resumes.
		mHandler.removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}

	/** 翻到下一页；末页时cycle回到首页 */
	public void scrollOnce() {
		// With no adapter or fewer than two pages there is nothing to move to.
		if (getAdapter() == null || getAdapter().getCount() <= 1)
			return;
		int next = getCurrentItem() + 1;
		// With 3 pages and the current page 2, next is 3; cycling wraps to 0, otherwise the pager
		// stays on the last page.
		if (next >= getAdapter().getCount()) {
			if (!mCycle)
				return;
			next = 0;
		}
		setCurrentItem(next, true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Keeps the host's parent from taking over horizontal swipes meant for the pager.
		if (mHost != null && mHost.getParent() != null)
			mHost.getParent().requestDisallowInterceptTouchEvent(true);
		if (mAuto) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN)
				mHandler.removeCallbacks(mTick);
			else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
				mHandler.postDelayed(mTick, mInterval);
		}
		return super.dispatchTouchEvent(ev);
	}
}
