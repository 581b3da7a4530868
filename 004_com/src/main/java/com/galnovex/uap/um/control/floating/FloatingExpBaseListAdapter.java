/*
 * Wraps another expandable list adapter and answers all count, item, id, view and selectability
 * queries by delegating to it. The observer registered in the constructor turns the wrapped
 * adapter's change and invalidation notices into this adapter's own, so a list showing the wrapper
 * refreshes when the inner data changes.
 */
package com.galnovex.uap.um.control.floating;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

/**
 * 浮动组头列表的适配器外壳：所有数据与视图交给被包的适配器
 */
public class FloatingExpBaseListAdapter extends BaseExpandableListAdapter {
	private final ExpandableListAdapter mInner;

	public FloatingExpBaseListAdapter(ExpandableListAdapter inner) {
		mInner = inner;
		// Without this observer, views bound to the wrapper would not hear the inner adapter's
		// notifyDataSetChanged calls.
		inner.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public int getGroupCount() {
		return mInner.getGroupCount();
	}

	public int getChildrenCount(int groupPosition) {
		return mInner.getChildrenCount(groupPosition);
	}

	public Object getGroup(int groupPosition) {
		return mInner.getGroup(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return mInner.getChild(groupPosition, childPosition);
	}

	public long getGroupId(int groupPosition) {
		return mInner.getGroupId(groupPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return mInner.getChildId(groupPosition, childPosition);
	}

	public boolean hasStableIds() {
		// Stable ids are whatever the inner adapter declares.
		return mInner.hasStableIds();
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// View recycling is also left to the inner adapter, which receives the same convertView.
		return mInner.getGroupView(groupPosition, isExpanded, convertView, parent);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return mInner.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return mInner.isChildSelectable(groupPosition, childPosition);
	}
}
