/*
 * Pages through the rows of a SQLite table, showing one row per page as a scrolling vertical list
 * that pairs each column of the first row with the same column of the current row. The
 * one-argument constructor opens the database, runs one query into two cursors, counts the rows,
 * registers itself as both page source and fling listener, and shows row 1. onInterceptTouchEvent
 * feeds touches to a GestureDetector built around the gesture listener. flingToNext and
 * flingToPrevious keep at most two children: they drop the old page, insert the new one at index 0
 * and animate. currentNumber, moved by getNextView and getPreviousView, selects the row.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galnovex.uap.um.control.viewflipper.UMViewFlipperGestureListener;
import com.galnovex.uap.um.util.ResourceUtil;
import com.galnovex.uap.um.util.UMDataBase;

public class UMViewFlipperFromSqlite extends ViewFlipper implements UMViewFlipperGestureListener.OnFlingListener,
		UMViewFlipperGestureListener.OnViewFlipperListener {

	private GestureDetector mGestureDetector = null;

	// 当前翻页
	private int currentNumber;

	String sql = "select * from u8Table;";

	private Context mContext;

	private UMDataBase umDB;

	private Cursor cursorHeadline;

	private Cursor cursorPage;

	private TextView tv1;

	private int cursorCount;

	private UMViewFlipperGestureListener.OnViewFlipperListener mOnViewFlipperListener = null;

	/**
	 * This constructor opens no database and builds no detector, so touches get the default
	 * handling and the cursors stay null.
	 */
	public UMViewFlipperFromSqlite(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The passed listener supplies pages, but the new detector always reports flings to this
	 * object.
	 */
	public void setOnViewFlipperListener(UMViewFlipperGestureListener.OnViewFlipperListener mOnViewFlipperListener) {
		this.mOnViewFlipperListener = mOnViewFlipperListener;
		UMViewFlipperGestureListener myGestureListener = new UMViewFlipperGestureListener();
		myGestureListener.setOnFlingListener(this);
		mGestureDetector = new GestureDetector(myGestureListener);
	}

	public UMViewFlipperFromSqlite(Context context) {
		super(context);
		mContext = context;
		currentNumber = 1;
		tv1 = new TextView(mContext);
		umDB = new UMDataBase(mContext);
		umDB.openDB("u8DataBase.db");
		cursorHeadline = umDB.querySql(sql);
		cursorPage = umDB.querySql(sql);
		cursorCount = umDB.queryCount(sql);
		setOnViewFlipperListener(this);
		addView(this.createView(mContext, currentNumber));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(mGestureDetector != null) {
			return mGestureDetector.onTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	// 往后翻
	public void flingToNext() {
		if(mOnViewFlipperListener != null) {
			// With two children, the one at index 1 is removed before the new page goes in at
			// index 0. With no children, the new page becomes the only child and is shown without
			// animation.
			int childCnt = getChildCount();
			if(childCnt == 2) {
				removeViewAt(1);
			}
			addView(mOnViewFlipperListener.getNextView(mContext), 0);

			if(0 != childCnt) {
				setInAnimation(this.getContext(), ResourceUtil.getAnimId(mContext, "slide_in_right"));
				setOutAnimation(this.getContext(), ResourceUtil.getAnimId(mContext, "slide_out_left"));
				showNext();
			}

		}
	}

	// 往前翻
	public void flingToPrevious() {
		if(mOnViewFlipperListener != null) {
			int childCnt = getChildCount();
			if(childCnt == 2) {
				removeViewAt(1);
			}
			addView(mOnViewFlipperListener.getPreviousView(mContext), 0);
			if(0 != childCnt) {
				setInAnimation(this.getContext(), ResourceUtil.getAnimId(mContext, "slide_in_left"));
				setOutAnimation(this.getContext(), ResourceUtil.getAnimId(mContext, "slide_out_right"));
				showPrevious();
			}

		}

	}

	public View getNextView(Context context) {
		// Rows run from 1 to cursorCount - 1 because row 0 serves as the headline row. For
		// example, with 5 rows the next page after row 4 is row 1.
		if(currentNumber == cursorCount - 1) {
			currentNumber = 1;
		} else {
			currentNumber = currentNumber + 1;
		}
		return this.createView(context, currentNumber);
	}

	public View getPreviousView(Context context) {
		if(currentNumber == 1) {
			currentNumber = cursorCount - 1;
		} else {
			currentNumber = currentNumber - 1;
		}
		return this.createView(context, currentNumber);
	}

	/**
	 * The headline cursor is placed on row 0 and the page cursor on currentPage. Each column adds
	 * one TextView reading "headline  value".
	 */
	public View createView(Context context, int currentPage) {

		ScrollView resultView = new ScrollView(this.getContext());
		
		LinearLayout ll = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ll.setLayoutParams(lp);
		ll.setOrientation(LinearLayout.VERTICAL);
		resultView.addView(ll);
		cursorHeadline.moveToFirst();
		cursorPage.moveToPosition(currentPage);

		for(int i = 0; i < cursorHeadline.getColumnCount(); i++) {
			tv1.setText(cursorHeadline.getString(i) + "  " + cursorPage.getString(i));
			ll.addView(tv1);
			tv1.setTextSize(25);
			// The field always holds a TextView that has not been added yet, so the next column or
			// the next call starts with a fresh one.
			tv1 = new TextView(context);
		}
		return resultView;
	};

	public void addFlipperView(UMViewFlipperGestureListener.OnViewFlipperListener vl) {
	}
}
