/*
 * LinearLayout row container for a grouped list that records its group index, its child index (-1
 * for group rows), a group flag and a ListInfo tag. getPosition returns the child index for child
 * rows and the group index otherwise. closeDeleteStatus slides the view registered with
 * setViewMove back to offset 0.
 */
package com.galnovex.uap.um.control.list;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * 分组列表的行容器：记住组号、子项号（组行为-1），可标记左移删除状态
 */
public class XListItemView extends LinearLayout {
	private int mGroupIndex = -1;
	private int mChildPosition = -1;
	private boolean mIsGroup;
	private View mMoveView;

	public XListItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
	}

	/** 建一个组行（isGroup）或子行 */
	public static XListItemView createGroup(View list, int childPosition, int groupPosition, boolean isGroup) {
		XListItemView rs = new XListItemView(list.getContext());
		rs.mIsGroup = isGroup;
		rs.mGroupIndex = groupPosition;
		rs.mChildPosition = isGroup ? -1 : childPosition;
		// The tag carries the group number for a group row and the child number for a child row.
		rs.setTag(new ListInfo(isGroup ? groupPosition : childPosition));
		return rs;
	}

	public void setGroupIndex(int group) {
		mGroupIndex = group;
		// Resetting the child index to -1 makes getPosition return the group index even though
		// mIsGroup is not changed.
		mChildPosition = -1;
		setTag(new ListInfo(group));
	}

	public void setGroupIndex(int group, int child) {
		mGroupIndex = group;
		mChildPosition = child;
		setTag(new ListInfo(child));
	}

	public int getmGroupIndex() {
		return mGroupIndex;
	}

	public int getmChildPositin() {
		return mChildPosition;
	}

	/** 子行为子项号，组行为组号 */
	public int getPosition() {
		// A child row in group 2 at child 5 returns 5; a group row, or a row whose child index is
		// negative, returns 2.
		return mIsGroup || mChildPosition < 0 ? mGroupIndex : mChildPosition;
	}

	public boolean isGroup() {
		return mIsGroup;
	}

	/** 左滑删除时移动的内容视图 */
	public void setViewMove(View v) {
		mMoveView = v;
	}

	public void closeDeleteStatus() {
		if (mMoveView != null)
			mMoveView.setTranslationX(0);
	}
}
