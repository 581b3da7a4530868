/*
 * Draws a numeric wheel picker by hand: the current item sits in the middle with two items above
 * and below it, and each item is two text sizes tall. Vertical drags become whole-item steps
 * through setCurrentItem, which clamps or wraps the index and tells the changing listeners. Scroll
 * listeners hear only when a touch starts and when it ends.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.galnovex.uap.um.control.wheeldate.NumericWheelAdapter;
import com.galnovex.uap.um.control.wheeldate.OnWheelChangedListener;
import com.galnovex.uap.um.control.wheeldate.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示当前项与上下各两项，上下拖动换项；可循环，可带单位标签与选中框
 */
public class UMViewWheelView extends View {
	/** 文字大小（像素） */
	public int TEXT_SIZE = 36;
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter mAdapter;
	private int mCurrentItem = 0;
	private boolean mCyclic = false;
	private String mLabel = "";
	private boolean mShowIndicator = true;
	private final List<OnWheelChangedListener> mChanging = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrolling = new ArrayList<OnWheelScrollListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLastY;
	private float mDragged;

	public UMViewWheelView(Context context) {
		super(context);
	}

	public NumericWheelAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		mAdapter = adapter;
		if (mCurrentItem >= count())
			mCurrentItem = Math.max(0, count() - 1);
		invalidate();
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** 越界时：循环的取模，否则忽略 */
	public void setCurrentItem(int index) {
		int n = count();
		if (n == 0)
			return;
		if (index < 0 || index >= n) {
			if (!mCyclic)
				return;
			// Example with 10 items: -1 becomes 9 and 12 becomes 2.
			index = ((index % n) + n) % n;
		}
		if (index == mCurrentItem)
			return;
		int old = mCurrentItem;
		mCurrentItem = index;
		// Listeners are called over a copy, so one may add another listener while it is being
		// notified.
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(mChanging))
			l.onChanged(this, old, index);
		invalidate();
	}

	public void setCyclic(boolean value) {
		mCyclic = value;
	}

	public void setLabel(String label) {
		mLabel = label == null ? "" : label;
		invalidate();
	}

	public String getLabel() {
		return mLabel;
	}

	public void setShowIndicator(boolean value) {
		mShowIndicator = value;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener l) {
		mChanging.add(l);
	}

	public void addScrollingListener(OnWheelScrollListener l) {
		mScrolling.add(l);
	}

	private int itemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With the default text size of 36 an item is 72 px, so the wheel asks for 360 px of
		// height and 144 px of width.
		int h = resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		int w = resolveSize(TEXT_SIZE * 4, widthMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = e.getY();
				mDragged = 0;
				for (OnWheelScrollListener l : mScrolling)
					l.onScrollingStarted(this);
				return true;
			case MotionEvent.ACTION_MOVE:
				// Dragging up adds positive distance, which moves to later items.
				mDragged += mLastY - e.getY();
				mLastY = e.getY();
				// Only whole items are used up: 80 px of drag at 72 px per item makes one step and
				// carries 8 px over. The cast truncates toward zero in both directions.
				int steps = (int) (mDragged / itemHeight());
				if (steps != 0) {
					mDragged -= steps * itemHeight();
					setCurrentItem(mCurrentItem + steps);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				for (OnWheelScrollListener l : mScrolling)
					l.onScrollingFinished(this);
				return true;
		}
		return super.onTouchEvent(e);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = count();
		int ih = itemHeight();
		float cy = getHeight() / 2f;
		if (mShowIndicator) {
			mPaint.setColor(0x3333B5E5);
			canvas.drawRect(0, cy - ih / 2f, getWidth(), cy + ih / 2f, mPaint);
		}
		mPaint.setTextSize(TEXT_SIZE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int d = -VISIBLE_ITEMS / 2; d <= VISIBLE_ITEMS / 2; d++) {
			int idx = mCurrentItem + d;
			if (mCyclic && n > 0)
				idx = ((idx % n) + n) % n;
			String text = mAdapter == null ? null : mAdapter.getItem(idx);
			if (text == null)
				continue;
			if (d == 0 && mLabel.length() > 0)
				text = text + mLabel;
			mPaint.setColor(d == 0 ? Color.BLACK : Color.GRAY);
			// Rows are 72 px apart around the centre; adding a third of the text size lowers the
			// baseline so the text looks vertically centred.
			canvas.drawText(text, getWidth() / 2f, cy + d * ih + TEXT_SIZE / 3f, mPaint);
		}
	}
}
