/*
 * Builds a sideways-scrolling table from a header UMTableLayout stacked above a VSTable content
 * area inside one vertical LinearLayout, so both parts scroll horizontally together. Row indices
 * below headRow go to the header; higher ones go to the content with headRow subtracted.
 * Column-wide settings go to both parts so their columns stay aligned. addRow fills the header
 * until it holds headRow rows, then adds rows to the content.
 */
package com.galnovex.uap.um.control.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;

import org.json.JSONObject;

/**
 * 水平滑动的UMTableLayout
 */
public class HSTable extends HorizontalScrollView implements ITable {

	LinearLayout mRoot = null;

	UMTableLayout mHeader = null;
	VSTable mContent = null;

	int headRow = 0;

	public HSTable(Context context, int row, int defWidth, int defHeight) {
		super(context);
		// init does not read headRow, so setting headRow after it is harmless.
		init(context, defWidth, defHeight);
		headRow = row;
	}

	public void setHeadRow(int row) {
		headRow = row;
	}

	@SuppressLint("NewApi")
	private void init(Context context, int defWidth, int defHeight) {
		setHorizontalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}

		mRoot = new LinearLayout(context);
		mRoot.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));

		mRoot.setOrientation(LinearLayout.VERTICAL);

		mHeader = new UMTableLayout(context, defWidth, defHeight);
		mHeader.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		mHeader.setPosition(TablePosition.Header);
		mRoot.addView(mHeader);

		mContent = new VSTable(context, defWidth, defHeight);
		mContent.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		mContent.setPosition(TablePosition.Content);
		mRoot.addView(mContent);

		addView(mRoot);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An exception thrown during the scroll view's own touch handling is printed, and the
		// event is reported as not handled.
		try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void setColumn(int count) {
		mHeader.setColumn(count);
		mContent.setColumn(count);
	}

	@Override
	public void setColumnWidth(int index, int width) {
		mHeader.setColumnWidth(index, width);
		mContent.setColumnWidth(index, width);
	}

	@Override
	public void addRow() {
		// With headRow 2, the first two calls add header rows and the third adds the first content
		// row.
		if (mHeader.getRowCount() < headRow) {
			mHeader.addRow();
		} else {
			mContent.addRow();
		}
	}

	@Override
	public void setRowHeight(int index, int height) {
		if (index < headRow) {
			mHeader.setRowHeight(index, height);
		} else {
			mContent.setRowHeight(index - headRow, height);
		}
	}

	@Override
	public void setCellValue(int col, int row, String value) {
		if (row < headRow) {
			mHeader.setCellValue(col, row, value);
		} else {
			// With headRow 2, table row 5 is content row 3.
			mContent.setCellValue(col, row - headRow, value);
		}
	}

	@Override
	public void merge(int col, int row, int span) {
		if (row < headRow) {
			mHeader.merge(col, row, span);
		} else {
			mContent.merge(col, row - headRow, span);
		}
	}

	public VSTable getContentView() {
		return mContent;
	}

	public View getRootView() {
		return mRoot;
	}

	@Override
	public int getRowCount() {
		return mHeader.getRowCount() + mContent.getRowCount();
	}

	@Override
	public int getColumnCount() {
		// The column count is taken from the content part alone; setColumn keeps the two parts
		// equal.
		return mContent.getColumnCount();
	}

	@Override
	public void setColumnProperty(int col, String name, String value) {
		mHeader.setColumnProperty(col, name, value);
		mContent.setColumnProperty(col, name, value);
	}

	@Override
	public void setRowProperty(int row, String name, String value) {
		if (row < headRow) {
			mHeader.setRowProperty(row, name, value);
		} else {
			mContent.setRowProperty(row - headRow, name, value);
		}
	}

	@Override
	public void setCellProperty(int col, int row, String name, String value) {
		if (row < headRow) {
			mHeader.setCellProperty(col, row, name, value);
		} else {
			mContent.setCellProperty(col, row - headRow, name, value);
		}
	}

	/**
	 * Pull-to-refresh applies only to the content part; the header stays fixed.
	 */
	public void setOnRefresh(OnEventListener refresh) {
		mContent.setOnRefresh(refresh);
	}

	public void closeRefreshInfo() {
		mContent.closeRefreshInfo();
	}

	@Override
	public void clearRows() {
		// Header rows are cleared as well, so after this the next headRow calls to addRow refill
		// the header.
		mHeader.clearRows();
		mContent.clearRows();
	}

	@Override
	public void setDefaultColumnWidth(int width) {
		mHeader.setDefaultColumnWidth(width);
		mContent.setDefaultColumnWidth(width);
	}

	@Override
	public void setDefaultRowHeight(int height) {
		mHeader.setDefaultRowHeight(height);
		mContent.setDefaultRowHeight(height);
	}

	@Override
	public void addRow(JSONObject row, int base) {
		if (mHeader.getRowCount() < headRow) {
			mHeader.addRow(row, base);
		} else {
			mContent.addRow(row, base);
		}
	}
}
