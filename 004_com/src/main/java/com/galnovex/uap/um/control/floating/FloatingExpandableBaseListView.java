/*
 * Expandable list that watches its own scrolling to report which group is at the top and how far
 * its first row has scrolled off. Its internal scroll listener is installed once.
 * setOnScrollListener is overridden to keep a caller's listener alongside it instead of replacing
 * it.
 */
package com.galnovex.uap.um.control.floating;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 可展开列表，滚动时报告顶部所在组（浮动组头）
 */
public class FloatingExpandableBaseListView extends ExpandableListView {
	public interface OnScrollFloatingGroupListener {
		void onScrollFloatingGroupListener(View floatingGroupView, int scrollY, int position);
	}

	private OnScrollFloatingGroupListener mFloatingListener;
	private AbsListView.OnScrollListener mOuterScroll;

	public FloatingExpandableBaseListView(Context context) {
		super(context);
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOuterScroll != null)
					mOuterScroll.onScrollStateChanged(view, scrollState);
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (mOuterScroll != null)
					mOuterScroll.onScroll(view, first, visible, total);
				if (mFloatingListener != null && visible > 0) {
					// The first visible flat position is turned into a packed position so its
					// group can be read.
					long packed = getExpandableListPosition(first);
					int group = ExpandableListView.getPackedPositionGroup(packed);
					View top = getChildAt(0);
					// Example: a top row at -30 reports a scrollY of 30.
					mFloatingListener.onScrollFloatingGroupListener(top, top == null ? 0 : -top.getTop(), group);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOuterScroll = l;
	}

	public void setOnScrollFloatingGroupListener(OnScrollFloatingGroupListener l) {
		mFloatingListener = l;
	}
}
