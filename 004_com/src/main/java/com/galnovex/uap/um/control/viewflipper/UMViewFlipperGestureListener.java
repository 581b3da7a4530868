/*
 * Turns a horizontal fling into a page turn. onFling checks the swipe's direction and length. It
 * calls the registered OnFlingListener's flingToNext for a leftward swipe and flingToPrevious for
 * a rightward one.
 */
package com.galnovex.uap.um.control.viewflipper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 翻页手势：横向快速滑动（左滑下一页，右滑上一页）
 */
public class UMViewFlipperGestureListener extends GestureDetector.SimpleOnGestureListener {
	public interface OnFlingListener {
		void flingToNext();

		void flingToPrevious();
	}

	public interface OnViewFlipperListener {
		View getNextView(Context context);

		View getPreviousView(Context context);
	}

	private static final int MIN_DISTANCE = 80;
	private OnFlingListener mListener;

	public void setOnFlingListener(OnFlingListener l) {
		mListener = l;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (mListener == null || e1 == null || e2 == null)
			return false;
		float dx = e2.getX() - e1.getX();
		// Short swipes and mostly vertical swipes are rejected; for example dx=-120, dy=200 is
		// ignored because |dx| < |dy|.
		if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY()))
			return false;
		if (dx < 0)
			mListener.flingToNext();
		else
			mListener.flingToPrevious();
		return true;
	}
}
