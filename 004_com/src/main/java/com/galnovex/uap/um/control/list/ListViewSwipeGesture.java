/*
 * Touch listener installed on a list that detects a leftward swipe longer than a third of the list
 * width, measured from press to release and applied to the row under the press. swiped shows that
 * row's overlay child if it has one and remembers it so resetlist can hide it later. It then sets
 * the data position on an OnCursorEventListener registered for onitemdelete and raises that event
 * through the ThirdControl.
 */
package com.galnovex.uap.um.control.list;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galnovex.uap.um.base.OnCursorEventListener;
import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * 行左滑删除：向左滑过行宽三分之一时标记该行（显示遮罩20002）并发出onitemdelete（位置为数据行号）
 */
public class ListViewSwipeGesture implements View.OnTouchListener {
	public static final String ON_DELETE = "onitemdelete";
	private static final int OVERLAY_ID = 20002;
	private final ListView mList;
	private final ThirdControl mControl;
	private float mDownX;
	private int mDownPosition = ListView.INVALID_POSITION;
	private View mMarked;

	public ListViewSwipeGesture(ListView list, Context context, ThirdControl control) {
		mList = list;
		mControl = control;
		list.setOnTouchListener(this);
	}

	public boolean onTouch(View v, MotionEvent e) {
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = e.getX();
				// Adapter position of the pressed row, header rows included, or INVALID_POSITION
				// when the press is between or below rows.
				mDownPosition = mList.pointToPosition((int) e.getX(), (int) e.getY());
				break;
			case MotionEvent.ACTION_UP:
				// With a 900px wide list the finger must travel more than 300px to the left;
				// otherwise false is returned so the list still scrolls and handles clicks.
				if (mDownPosition != ListView.INVALID_POSITION && mDownX - e.getX() > mList.getWidth() / 3f) {
					swiped(mDownPosition);
					return true;
				}
				break;
		}
		return false;
	}

	/** 行（适配器位置）被左滑 */
	public void swiped(int position) {
		// Hides any earlier overlay, so at most one row is marked at a time.
		resetlist();
		// Child index is relative to the first visible row; a row that is off screen has no child,
		// so no overlay is shown, but the event is still raised.
		View row = mList.getChildAt(position - mList.getFirstVisiblePosition());
		if (row != null) {
			View overlay = row.findViewById(OVERLAY_ID);
			if (overlay != null) {
				overlay.setVisibility(View.VISIBLE);
				mMarked = overlay;
			}
		}
		OnEventListener l = mControl.getEvent(ON_DELETE);
		if (l instanceof OnCursorEventListener)
			((OnCursorEventListener) l).setPosition(position - mList.getHeaderViewsCount());
		mControl.onEvent(ON_DELETE, mList, null);
	}

	/** 取消已标记的行 */
	public void resetlist() {
		if (mMarked != null)
			mMarked.setVisibility(View.GONE);
		mMarked = null;
	}
}
