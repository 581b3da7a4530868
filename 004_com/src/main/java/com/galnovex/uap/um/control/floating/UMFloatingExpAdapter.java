/*
 * Supplies grouped JSON data to a floating expandable list. Each group is a JSON object whose
 * child rows sit in an array under the key returned by the view's getRow(). setControl must run
 * first: it binds the view, registers this adapter with it and installs a
 * FloatingExpBaseListAdapter wrapper. dataAll then replaces the groups and expands them. Whenever
 * the view has a script method name, each group or child view request sends that row's data and
 * indices to the method through the hosting UMActivity.
 */
package com.galnovex.uap.um.control.floating;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.SimpleBinderGroup;
import com.galnovex.uap.um.control.list.XListItemView;
import com.galnovex.uap.um.core.UMActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class UMFloatingExpAdapter extends BaseExpandableListAdapter {

	/** 日志tag. */
	private static final String TAG = "UMFloatingExpAdapter";

	/**
	 * 组数据.
	 */
	protected ArrayList<JSONObject> mDataGroup = new ArrayList<JSONObject>();

	/**
	 * Set only by setControl; nearly every method dereferences it, so none may run before
	 * setControl.
	 */
	private UMFloatingExpandListViewBase mView;
	public static final int IDRES = 0x7FF20000;
	public static final String IDREVALUE = "*";

	public int getGroupCount() {
		return mDataGroup.size();
	}

	public Object getGroup(int groupPosition) {
		try {
			// Copies the entry at the same index of SideBar.b into the stored group under
			// "section", so each call mutates the group object that getPositionForSection later
			// matches against.
			mDataGroup.get(groupPosition).put("section",
					SideBar.b[groupPosition]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mDataGroup.get(groupPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * One row per group plus every child row, e.g. two groups with 3 and 4 children give 2 + 7 =
	 * 9.
	 */
	public int getCount() {
		int cont = 0;
		for (int i = 0; i < getGroupCount(); i++) {
			cont += getChildrenCount(i);
		}
		return getGroupCount() + cont;
	}

	/**
	 * 获取索引值
	 * */
	public int getPositionForSection(String section) {
		// Returns the first group whose "section" equals the argument, or -1 if none matches,
		// including groups getGroup has not yet stamped.
		for (int i = 0; i < mDataGroup.size(); i++) {
			if (mDataGroup.get(i).optString("section").equals(section))
				return i;
		}
		return -1;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		XListItemView rsView = null;
		SimpleBinderGroup group = null;
		// Read through getGroup rather than mDataGroup so the "section" key is present in the data
		// sent to the script.
		JSONObject groupData = (JSONObject) getGroup(groupPosition);
		if (convertView == null) {
			rsView = XListItemView.createGroup(mView, -1, groupPosition, true);
			rsView.setGroupIndex(groupPosition);
			group = new SimpleBinderGroup();
			View rsViewSubItem = mView.getItemView(
					UMFloatingExpandListViewBase.GROUPLAYOUT, group, groupPosition);
			rsView.addView(rsViewSubItem);
		} else {
			rsView = (XListItemView) convertView;
			rsView.setGroupIndex(groupPosition);

		}
		if (!TextUtils.isEmpty(mView.mJsMethod)) {
			toJSMethodGroup(groupPosition, groupData);
		}
		return rsView;
	}

	public int getChildrenCount(int groupPosition) {
		// A group without an array under the row key makes getJSONArray throw; the error is
		// printed and the group counts as childless.
		try {
			return mDataGroup.get(groupPosition).getJSONArray(mView.getRow())
					.length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public Object getChild(int groupPosition, int childPosition) {
		try {
			// Returns null when the group has no row array or childPosition is outside it.
			return mDataGroup.get(groupPosition).getJSONArray(mView.getRow())
					.getJSONObject(childPosition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * 创建子项，在创建子项时，使用父项+子项的形式一起计算，形成子项，值的比较使用 getchildposition加上父项索引，完成位置判断
	 * */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		XListItemView rsView = null;
		SimpleBinderGroup group = null;
		JSONObject row = (JSONObject) getChild(groupPosition, childPosition);
		if (convertView == null) {

			group = new SimpleBinderGroup();
			rsView = XListItemView.createGroup(mView, childPosition,
					groupPosition, false);
			rsView.setGroupIndex(groupPosition, childPosition);
			// The index passed is groupPosition + childPosition, so different pairs can share it,
			// e.g. (1,2) and (2,1) both give 3.
			View rsViewSubItem = mView.getItemView(
					UMFloatingExpandListViewBase.CHILDLAYOUT, group, groupPosition
							+ childPosition);
			rsView.setViewMove(rsViewSubItem);
			rsView.addView(rsViewSubItem);

		} else {
			rsView = (XListItemView) convertView;
			rsView.setGroupIndex(groupPosition, childPosition);
			// A recycled row may still show its delete state from its previous item, so it is
			// closed before reuse.
			rsView.closeDeleteStatus();

		}
		if (!TextUtils.isEmpty(mView.mJsMethod)) {
			toJSMethodChild(groupPosition, childPosition, row);
		}

		// A nonzero colour takes precedence over the image. If neither is set for this parity, a
		// recycled view keeps its old background.
		if ((mView.getOddNumberColor() != 0 || mView.getOddNumberImg() != 0)
				&& childPosition % 2 != 0) {
			if (mView.getOddNumberColor() != 0)
				rsView.setBackgroundColor(mView.getOddNumberColor());
			else
				rsView.setBackgroundResource(mView.getOddNumberImg());
		}
		if ((mView.getEvenNumberColor() != 0 || mView.getEvenNumberImg() != 0)
				&& childPosition % 2 == 0) {
			if (mView.getEvenNumberColor() != 0)
				rsView.setBackgroundColor(mView.getEvenNumberColor());
			else
				rsView.setBackgroundResource(mView.getEvenNumberImg());
		}
		return rsView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setControl(View v) {
		// An AZGroupList is unwrapped to its inner list view; any other view must itself be the
		// list view or the cast throws ClassCastException.
		if (v instanceof AZGroupList) {
			mView = ((AZGroupList) v).getListView();
		} else {
			mView = (UMFloatingExpandListViewBase) v;
		}
		mView.setmBinder(this);
		FloatingExpBaseListAdapter wrapperAdapter = new FloatingExpBaseListAdapter(
				this);
		mView.setAdapter(wrapperAdapter);
	}

	/**
	 * 用json数组替换全部组数据，并展开所有组
	 * */
	public void dataAll(String value) throws JSONException {
		if (mDataGroup == null) {
			mDataGroup = new ArrayList<JSONObject>();
		}
		// Groups are cleared before parsing, so an invalid JSON string leaves the list empty when
		// the exception propagates.
		mDataGroup.clear();
		JSONArray jsonArray = new JSONArray(value);
		for (int i = 0; i < jsonArray.length(); i++) {
			mDataGroup.add(jsonArray.getJSONObject(i));
		}
		// Every group is expanded so all children show without user action.
		for (int i = 0; i < getGroupCount(); i++) {
			mView.expandGroup(i);
		}
	}

	private void toJSMethodChild(int groupPosition, int childPosition,
			JSONObject data) {
		UMEventArgs args = new UMEventArgs(
				(UMActivity) mView.getContext());
		args.put("itemtype", "child");
		args.put("groupindex", groupPosition);
		args.put("childindex", childPosition);
		args.put("row", data.toString());
		args.getUMActivity().run(mView.mJsMethod, args, mView);
	}

	private void toJSMethodGroup(int groupPosition, JSONObject data) {
		UMEventArgs args = new UMEventArgs(
				(UMActivity) mView.getContext());
		args.put("itemtype", "group");
		// The group index is sent under both "position" and "groupindex".
		args.put("position", groupPosition);
		args.put("itemtype", "group");
		args.put("groupindex", groupPosition);
		args.put("row", data.toString());
		args.getUMActivity().run(mView.mJsMethod, args, mView);
	}
}
