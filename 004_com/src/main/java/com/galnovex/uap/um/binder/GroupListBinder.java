/*
 * Binds a floating expandable group list to a page model. A bindfield such as "orders,items" names
 * the group array and the child array inside each group. setControl passes those names to the
 * list, or to the list inside an AZGroupList. dataBinding pushes the group array to the list's
 * datasource as JSON text. dataCollect rebuilds the array from the adapter's current groups and
 * writes it back. The binder is also the list's adapter, so control, bind info and group data are
 * shared state.
 */
package com.galnovex.uap.um.binder;

import android.view.View;

import com.galnovex.uap.um.control.floating.AZGroupList;
import com.galnovex.uap.um.control.floating.UMFloatingExpAdapter;
import com.galnovex.uap.um.control.floating.UMFloatingExpandListViewBase;
import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 分组列表绑定器：bindfield为"组数组,子项数组名"（如"orders,items"）；
 * 绑定时把组数组交给列表的datasource，收集时把组数组写回模型
 */
public class GroupListBinder extends UMFloatingExpAdapter implements IBinder {
	private View mControl;
	private IUMContextAccessor mDataSource;
	private BindInfo mInfo;
	private boolean mAutoCollect = true;

	public GroupListBinder(IUMContextAccessor ac) {
		mDataSource = ac;
	}

	private UMFloatingExpandListViewBase list(View v) {
		// An AZGroupList wraps the real list view; any other view is cast directly and must be a
		// UMFloatingExpandListViewBase.
		return v instanceof AZGroupList ? ((AZGroupList) v).getListView() : (UMFloatingExpandListViewBase) v;
	}

	private String groupField() {
		// Only the part before the first comma is used, e.g. "orders,items" gives "orders".
		return mInfo == null ? null : mInfo.getBindField().split(",")[0];
	}

	public void setControl(View v) {
		mControl = v;
		super.setControl(v);
		if (mInfo != null) {
			String[] strs = mInfo.getBindField().split(",");
			// With a single field and no comma, the list's row and source names stay unset.
			if (strs.length > 1) {
				list(v).setRow(strs[1]);
				list(v).setSource(strs[0]);
			}
		}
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
		// Re-running setControl lets bind info arrive before or after the control.
		if (mControl != null)
			setControl(mControl);
	}

	public BindInfo getBindInfo() {
		return mInfo;
	}

	public Object getValue() {
		if (mDataSource == null || mInfo == null)
			return null;
		try {
			return mDataSource.getValue(groupField());
		} catch (Exception e) {
			// Any lookup failure becomes an unchecked exception naming the bindfield and the
			// cause.
			throw new RuntimeException("绑定信息错误 - " + mInfo.getBindField() + "[" + e.getMessage() + "]");
		}
	}

	public void dataBinding() {
		if (mControl == null || mInfo == null)
			return;
		Object value = getValue();
		// A missing value binds as an empty array "[]".
		list(mControl).setProperty("datasource", value == null ? "[]" : value.toString());
	}

	public void dataCollect() {
		if (mDataSource == null || mInfo == null)
			return;
		org.json.JSONArray rs = new org.json.JSONArray();
		// Reads the adapter's group data, so edits made in the list reach the model.
		for (int i = 0; i < getGroupCount(); i++)
			rs.put(mDataGroup.get(i));
		mDataSource.setValue(groupField(), rs);
	}

	public void dataCollect(String value) {
		if (mDataSource != null && mInfo != null)
			mDataSource.setValue(groupField(), value);
	}

	public boolean isAutoCollect() {
		return mAutoCollect;
	}

	public void setAutoCollect(boolean auto) {
		mAutoCollect = auto;
	}

	/** 平铺后的行号：前面各组（组行+子行）之和，再加本组的组行与子项号 */
	public int getRowIndex(int group, int child) {
		// Example: child counts [2,3]; group 1, child 0 gives 3+1+0 = 4, and child -1 gives 3, the
		// group's own row.
		int rs = 0;
		for (int i = 0; i < group && i < getGroupCount(); i++)
			rs += 1 + getChildrenCount(i);
		return child < 0 ? rs : rs + 1 + child;
	}
}
