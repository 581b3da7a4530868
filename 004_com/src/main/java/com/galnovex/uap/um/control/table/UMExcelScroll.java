/*
 * Vertical scroll container that copies its scroll offset onto a linked VSTable and tells a
 * listener whether it has reached the bottom. Subclasses decide how the refresh indicators are
 * shown or hidden.
 */
package com.galnovex.uap.um.control.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 表格类封装，用于同步用户的滑动操作
 *
 */
@SuppressWarnings("deprecation")
public abstract class UMExcelScroll extends ScrollView {
	protected VSTable mView = null;
	
	public UMExcelScroll(Context context) {
		super(context);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		this.setVerticalScrollBarEnabled(false);// ScrollView默认不显示滚动条
		setHorizontalFadingEdgeEnabled(false);
		// Overscroll mode exists from API 9, so older devices skip this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}
	
	private OnScrollListener mListener;
	public abstract void setRefreshVisiable(int visiable);
	public abstract void setAnotherRefreshVisiable(int visiable);
	
	/**
	 * Every scroll change is copied to the partner at the same offsets and then reported. The view
	 * counts as at the bottom when its height plus scrollY reaches the scroll range: height 400,
	 * scrollY 600 and range 1000 give true.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mView != null)
			mView.scrollTo(l, t);
		if (mListener!=null) {
			mListener.onScroll(this, getHeight() + getScrollY() >= computeVerticalScrollRange());
		}
	}
	
	public void setScrollView(VSTable view) {
		mView = view;
	}
	
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.mListener = onScrollListener;
	}

	public interface OnScrollListener{
		/**
		 * 在滚动中若要执行一些任务，则在此方法中执行<br>
		 * 滚动到底部时，第二个参数为true
		 */
		public void onScroll(UMExcelScroll scrollView, boolean atBottom);
	}
}
