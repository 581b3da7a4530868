/*
 * Drives a list view from the page model, acting as both its binder and its adapter. rebuild
 * flattens the bound array into rows. With one field, each element becomes a row; with
 * "groups,children", each group gives a level-0 row followed by one level-1 row per child. getView
 * asks the list for a row view for that position and binds a fresh binder group to the row through
 * RowAccessor, which prefixes every path with the row path. setSingleData swaps in a detached
 * array, read through SimpleAccessor, until the next dataBinding.
 */
package com.galnovex.uap.um.binder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galnovex.uap.um.base.UMListViewBase;
import com.galnovex.uap.um.control.list.ListInfo;
import com.galnovex.uap.um.core.IUMContextAccessor;
import com.galnovex.uap.um.core.XJSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 列表绑定器（也是列表的适配器）：bindfield为数组路径（单层）或"组数组,子项数组名"（两层）。
 * 每行用列表的行模板建视图，行内控件绑定到该行数据（行路径如"list[2]"）。
 */
public class UMListBinder extends BaseAdapter implements IBinder {
	private View mControl;
	private IUMContextAccessor mDataSource;
	private BindInfo mInfo;
	private boolean mAutoCollect = true;
	/** 单层时的行数据 */
	private JSONArray mSingle = null;
	/** 每行：级别（0组行，1子行；单层为0）与 {0:组号,1:子号} */
	private final List<Integer> mLevels = new ArrayList<Integer>();
	/**
	 * Parallel to mLevels, one map per flattened row: key 0 holds the item or group number, and
	 * key 1 the child number, present only on child rows.
	 */
	private final List<HashMap<Integer, Integer>> mIndex = new ArrayList<HashMap<Integer, Integer>>();
	/** 已建的行绑定器组 */
	private final List<IBinderGroup> mBinderList = new ArrayList<IBinderGroup>();

	public UMListBinder(IUMContextAccessor ac) {
		mDataSource = ac;
	}

	public void setControl(View v) {
		mControl = v;
	}

	public View getControl() {
		return mControl;
	}

	public void setDataSource(IUMContextAccessor value) {
		mDataSource = value;
	}

	public IUMContextAccessor getDataSource() {
		return mDataSource;
	}

	public void setBindInfo(BindInfo info) {
		mInfo = info;
	}

	public BindInfo getBindInfo() {
		return mInfo;
	}

	public boolean isSingle() {
		// A null bind info counts as single-level; any comma makes it two-level.
		return mInfo == null || mInfo.getBindField().indexOf(',') < 0;
	}

	private String[] fields() {
		// Split on commas; callers trim each part, so "orders, items" works.
		return mInfo.getBindField().split(",");
	}

	public Object getValue() {
		if (mDataSource == null || mInfo == null)
			return null;
		try {
			// Reads the first field, which in two-level mode is the group array.
			return mDataSource.getValue(fields()[0].trim());
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Accepts a JSONArray or JSON array text; null or unparsable input becomes an empty array, so
	 * rebuild yields no rows.
	 */
	private JSONArray array(Object v) {
		if (v instanceof JSONArray)
			return (JSONArray) v;
		if (v == null)
			return new JSONArray();
		try {
			return new JSONArray(v.toString());
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/** 按模型重建行表 */
	private void rebuild() {
		mLevels.clear();
		mIndex.clear();
		// Detached data from setSingleData takes precedence over the model.
		JSONArray groups = mSingle != null ? mSingle : array(getValue());
		if (isSingle()) {
			for (int i = 0; i < groups.length(); i++) {
				mLevels.add(0);
				HashMap<Integer, Integer> m = new HashMap<Integer, Integer>();
				m.put(0, i);
				mIndex.add(m);
			}
			return;
		}
		String childName = fields()[1].trim();
		// Example: groups [{items:[a,b]},{items:[]}] give levels [0,1,1,0] and indexes {0:0},
		// {0:0,1:0}, {0:0,1:1}, {0:1}.
		for (int g = 0; g < groups.length(); g++) {
			mLevels.add(0);
			HashMap<Integer, Integer> gm = new HashMap<Integer, Integer>();
			gm.put(0, g);
			mIndex.add(gm);
			// A group that is not an object, or that lacks the child array, still gets its group
			// row but no child rows.
			JSONObject group = groups.optJSONObject(g);
			JSONArray children = group == null ? null : group.optJSONArray(childName);
			for (int c = 0; children != null && c < children.length(); c++) {
				mLevels.add(1);
				HashMap<Integer, Integer> cm = new HashMap<Integer, Integer>();
				cm.put(0, g);
				cm.put(1, c);
				mIndex.add(cm);
			}
		}
	}

	public void dataBinding() {
		// Clearing mSingle returns the list to model data.
		mSingle = null;
		rebuild();
		if (mControl instanceof ListView) {
			ListView lv = (ListView) mControl;
			// The adapter is attached only once; later calls just refresh.
			if (lv.getAdapter() == null)
				lv.setAdapter(this);
		}
		notifyDataSetChanged();
	}

	/** 用给定数组作为单层数据（不改模型） */
	public void setSingleData(JSONArray data) {
		// The array is used as given, and the model is not changed.
		mSingle = data;
		rebuild();
		notifyDataSetChanged();
	}

	public void dataCollect() {
		// Collects through every row group built so far, in build order.
		for (IBinderGroup g : mBinderList)
			g.collectAll();
	}

	public void dataCollect(String value) {
		if (mDataSource != null && mInfo != null)
			mDataSource.setValue(fields()[0].trim(), value);
	}

	public boolean isAutoCollect() {
		return mAutoCollect;
	}

	public void setAutoCollect(boolean auto) {
		mAutoCollect = auto;
	}

	public int getCount() {
		return mLevels.size();
	}

	public Object getItem(int position) {
		try {
			// Looks the row up in the model by its path; any failure reads as null.
			return mDataSource.getValue(getRowPath(position));
		} catch (Exception e) {
			return null;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public int getLevel(int position) {
		// Out-of-range positions give -1.
		if (position < 0 || position >= mLevels.size())
			return -1;
		return mLevels.get(position);
	}

	public List<HashMap<Integer, Integer>> getDataIndex() {
		return mIndex;
	}

	public List<IBinderGroup> getBinderList() {
		return mBinderList;
	}

	/** 行在模型中的路径，如"list[2]"或"orders[1].items[0]" */
	public String getRowPath(int position) {
		// Example: bindfield "orders,items" with index {0:1,1:0} gives "orders[1].items[0]"; a
		// single-level "list" with {0:2} gives "list[2]".
		HashMap<Integer, Integer> m = mIndex.get(position);
		String[] f = fields();
		if (m.containsKey(1))
			return f[0].trim() + "[" + m.get(0) + "]." + f[1].trim() + "[" + m.get(1) + "]";
		return f[0].trim() + "[" + m.get(0) + "]";
	}

	@Override
	public int getViewTypeCount() {
		// Two-level lists report group and child rows as separate view types, matching
		// getItemViewType's 0 and 1.
		return isSingle() ? 1 : 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSingle() ? 0 : getLevel(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// mControl must be a UMListViewBase here.
		UMListViewBase list = (UMListViewBase) mControl;
		SimpleBinderGroup group = new SimpleBinderGroup();
		// The list builds the row view for this view type, given the new group and the position.
		View v = list.getItemView(getItemViewType(position), group, position);
		// Tags the view with its position.
		v.setTag(new ListInfo(position));
		// Model rows are reached through their row path, and detached rows through "rows[i]" in a
		// SimpleAccessor that wraps the array.
		if (mSingle == null && mDataSource != null) {
			group.setDataSource(new RowAccessor(mDataSource, getRowPath(position)));
		} else if (mSingle != null) {
			try {
				group.setDataSource(new RowAccessor(new SimpleAccessor(mSingle), "rows[" + position + "]"));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		group.bindingAll();
		// Every call adds a group, so dataCollect covers each row view built so far.
		mBinderList.add(group);
		return v;
	}

	/** 位置上的行视图：可见则取现有的，否则新建 */
	public View getViewByPosition(int position, ListView list, ViewGroup parent) {
		// Example: with first visible 5, position 7 takes child 2; a row off screen gives null,
		// and a new view is built with the header count subtracted from the position.
		int first = list.getFirstVisiblePosition();
		View v = list.getChildAt(position - first);
		if (v != null)
			return v;
		return getView(position - list.getHeaderViewsCount(), null, parent == null ? list : parent);
	}

	/**
	 * itemsource：JSON对象，含rowindex时替换该行，否则追加一行
	 */
	public void editItemData(String value, Object unused) {
		try {
			JSONObject row = new JSONObject(value);
			JSONArray rows = mSingle != null ? mSingle : array(getValue());
			// Example: {"name":"a","rowindex":1} replaces row 1, while {"name":"a"} on three rows
			// appends at index 3.
			int idx = row.has("rowindex") ? row.getInt("rowindex") : rows.length();
			// rowindex is removed so it is not stored with the row.
			row.remove("rowindex");
			// An index past the end pads the array with nulls, as JSONArray.put(int, Object) does.
			rows.put(idx, row);
			if (mSingle == null && mDataSource != null)
				mDataSource.setValue(fields()[0].trim(), rows);
			rebuild();
			notifyDataSetChanged();
		} catch (JSONException e) {
			// Invalid JSON or a non-integer rowindex is reported with the input text.
			throw new IllegalArgumentException("itemsource - " + value, e);
		}
	}

	/** 删除一行（单层数据） */
	public void delItemData(int position) {
		JSONArray rows = mSingle != null ? mSingle : array(getValue());
		// Positions outside the array are ignored.
		if (position < 0 || position >= rows.length())
			return;
		rows.remove(position);
		if (mSingle == null && mDataSource != null)
			mDataSource.setValue(fields()[0].trim(), rows);
		rebuild();
		notifyDataSetChanged();
	}

	/** 行数据访问：路径都加上行前缀 */
	static class RowAccessor implements IUMContextAccessor {
		private final IUMContextAccessor mParent;
		private final String mPrefix;

		RowAccessor(IUMContextAccessor parent, String prefix) {
			mParent = parent;
			mPrefix = prefix;
		}

		public XJSON getUMContext() {
			return mParent.getUMContext();
		}

		public void setUMContext(XJSON json) {
			// Replacing the context replaces the row itself in the parent; isMerge is ignored.
			mParent.setValue(mPrefix, json);
		}

		public void setUMContext(XJSON json, boolean isMerge) {
			mParent.setValue(mPrefix, json);
		}

		public void setUMContext(String json) throws JSONException {
			mParent.setValue(mPrefix, new JSONObject(json));
		}

		public void setUMContext(String json, boolean isMerge) throws JSONException {
			setUMContext(json);
		}

		public Object getValue(String path) throws JSONException {
			// Example: prefix "list[2]" turns "name" into "list[2].name".
			return mParent.getValue(mPrefix + "." + path);
		}

		public void setValue(String path, Object value) {
			mParent.setValue(mPrefix + "." + path, value);
		}

		@Override
		public String toString() {
			// Shows the row's JSON, or "{}" when the row is missing or unreadable.
			try {
				Object v = mParent.getValue(mPrefix);
				return v == null ? "{}" : v.toString();
			} catch (JSONException e) {
				return "{}";
			}
		}
	}

	/** 独立数据（{"rows":[..]}）的访问 */
	static class SimpleAccessor implements IUMContextAccessor {
		private XJSON mJson;

		/**
		 * Rows are stored under "rows", matching the "rows[i]" prefix used in getView.
		 */
		SimpleAccessor(JSONArray rows) throws JSONException {
			mJson = new XJSON();
			mJson.put("rows", rows);
		}

		public XJSON getUMContext() {
			return mJson;
		}

		public void setUMContext(XJSON json) {
			mJson = json;
		}

		public void setUMContext(XJSON json, boolean isMerge) {
			// Replacing the context drops the wrapped array; isMerge is ignored.
			mJson = json;
		}

		public void setUMContext(String json) throws JSONException {
			mJson = new XJSON(json);
		}

		public void setUMContext(String json, boolean isMerge) throws JSONException {
			mJson = new XJSON(json);
		}

		public Object getValue(String path) throws JSONException {
			return mJson.getValue(path);
		}

		public void setValue(String path, Object value) {
			mJson.setValue(path, value);
		}
	}
}
