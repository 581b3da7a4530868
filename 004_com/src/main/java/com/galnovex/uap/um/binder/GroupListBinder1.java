/*
 * Binds a floating expandable group list to a string from the UM context. The bind field may take
 * the form "source,row": setControl passes both parts to the list, and dataBinding looks up the
 * context string named by the first part and sets it as the list's "datasource". setBindInfo must
 * run before setControl, or the row and source are never set. An AZGroupList is unwrapped to its
 * inner list view.
 */
package com.galnovex.uap.um.binder;

import android.view.View;

import com.galnovex.uap.um.control.floating.AZGroupList;
import com.galnovex.uap.um.control.floating.UMFloatingExpandListViewBase;
import com.galnovex.uap.um.core.IUMContextAccessor;

public class GroupListBinder1 extends UMBinder {

	private BindInfo mInfo = null;

	public GroupListBinder1(IUMContextAccessor ac) {
		super(ac);
	}

	@Override
	public void dataBinding() {
		View v = this.getControl();
		String value = this.getValue().toString();

		UMFloatingExpandListViewBase list;
		if (v instanceof AZGroupList) {
			list = ((AZGroupList) v).getListView();
		} else {
			list = (UMFloatingExpandListViewBase) v;
		}

		list.setProperty("datasource", value);
	}

	@Override
	public Object getValue() {
		try {
			// For "a,b" the context key is "a"; a field without a comma is used whole.
			String[] strs = mInfo.getBindField().split(",");
			String bindField = null;
			if (strs.length > 1) {
				bindField = strs[0];
			} else {
				bindField = mInfo.getBindField();
			}

			return this.getDataSource().getUMContext()
					.getString(bindField);
		} catch (Exception e) {
			// Any failure during lookup is rethrown as a RuntimeException carrying the bind field
			// and the cause's message.
			throw new java.lang.RuntimeException("绑定信息错误 - "
					+ this.getBindInfo().getBindField() + "[" + e.getMessage()
					+ "]");
		}

	}

	@Override
	public void setBindInfo(BindInfo info) {
		mInfo = info;
	}

	@Override
	public void dataCollect(String value) {
	}

	@Override
	public void setControl(View v) {
		if (mInfo != null) {
			UMFloatingExpandListViewBase list;
			if (v instanceof AZGroupList) {
				list = ((AZGroupList) v).getListView();
			} else {
				list = (UMFloatingExpandListViewBase) v;
			}

			// bind field format: "source,row"
			String[] strs = mInfo.getBindField().split(",");
			// A field without a comma leaves the list's row and source unchanged.
			if (strs.length > 1) {
				list.setRow(strs[1]);
				list.setSource(strs[0]);
			}
		}

		super.setControl(v);
	}

}
