/*
 * Expandable list with floating group headers that adds a text header row as a refresh indicator
 * and a clickable footer for loading more. A downward drag that is released while the first
 * position is visible and is longer than a fifth of the view height calls startRefresh; a footer
 * click calls startLoadMore. Each start method sets a busy flag, changes its label and notifies
 * the listener, and further starts are ignored until the caller ends that operation with
 * stopRefresh or stopLoadMore. Loading stays off until setPullLoadEnable(true) shows the footer,
 * while refresh is on by default.
 */
package com.galnovex.uap.um.control.floating;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 可下拉刷新、点击底部加载更多的分组列表（浮动组头）
 */
public class XExpListView extends FloatingExpandableBaseListView implements AbsListView.OnScrollListener {
	/**
	 * Raised when a refresh or load-more begins; the implementer must later call stopRefresh or
	 * stopLoadMore, or the matching start stays blocked.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	protected TextView mHeaderView;
	protected TextView mFooterView;
	private IXListViewListener mListener;
	private boolean mPullLoadEnable = false;
	private boolean mPullRefreshEnable = true;
	/**
	 * Busy flags that keep a second onRefresh or onLoadMore from firing before the matching stop
	 * call.
	 */
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	/**
	 * Y of the last press seen by onTouchEvent, or -1 when no gesture is being tracked.
	 */
	private float mDownY = -1;
	/**
	 * Idle footer label, restored by stopLoadMore after the loading text.
	 */
	private String mFooterText = "加载更多";

	public XExpListView(Context context) {
		super(context);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setTextColor(Color.GRAY);
		mHeaderView.setText("下拉刷新");
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mHeaderView.setVisibility(View.GONE);
		// Added as a non-selectable header, so it takes list position 0 even while hidden and
		// every data position is shifted by one.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextColor(Color.GRAY);
		mFooterView.setPadding(0, 20, 0, 20);
		mFooterView.setText(mFooterText);
		mFooterView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.setVisibility(View.GONE);
		// Starts hidden; setPullLoadEnable is the only method here that shows or hides it.
		addFooterView(mFooterView, null, false);
	}

	private UMFloatingExpAdapter mBinder;

	/** 当前的分组数据适配器 */
	public void setmBinder(UMFloatingExpAdapter binder) {
		mBinder = binder;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public boolean isPullLoadEnable() {
		return mPullLoadEnable;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	/** 刷新头显示最近刷新时间 */
	public void setRefreshTime(String time) {
		// The time is appended to the idle label; stopRefresh resets the text to the plain label,
		// dropping the time.
		mHeaderView.setText("下拉刷新 " + time);
	}

	public void setFooterText(String text) {
		mFooterText = text;
		mFooterView.setText(text);
	}

	public void startLoadMore() {
		// Returns without effect when loading is disabled or a load is already running.
		if (!mPullLoadEnable || mLoading)
			return;
		mLoading = true;
		mFooterView.setText("加载中…");
		if (mListener != null)
			mListener.onLoadMore();
	}

	public void startRefresh() {
		// Returns without effect when refresh is disabled or a refresh is already running;
		// otherwise the header becomes visible with the busy text.
		if (!mPullRefreshEnable || mRefreshing)
			return;
		mRefreshing = true;
		mHeaderView.setText("刷新中…");
		mHeaderView.setVisibility(View.VISIBLE);
		if (mListener != null)
			mListener.onRefresh();
	}

	public void stopRefresh() {
		// Works whether or not a refresh is running: it clears the flag, resets the text and hides
		// the header.
		mRefreshing = false;
		mHeaderView.setText("下拉刷新");
		mHeaderView.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterView.setText(mFooterText);
	}

	/** 列表的滚动回调；子类可接管 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				// pulled down by more than a fifth of the height while at the top
				if (mDownY >= 0 && getFirstVisiblePosition() == 0 && ev.getY() - mDownY > getHeight() / 5f)
					startRefresh();
				// Cleared so a release whose press was not recorded here cannot start a refresh.
				mDownY = -1;
				break;
		}
		// The superclass still handles every event, so scrolling and item clicks behave normally
		// around the pull check.
		return super.onTouchEvent(ev);
	}
}
