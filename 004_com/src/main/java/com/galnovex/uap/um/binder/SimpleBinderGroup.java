/*
 * Keeps an ordered list of binders and binds or collects them in insertion order. A data source
 * set on the group is pushed to every binder already added, and bindingAll also lends it to any
 * binder still without one. The group's own bind info is used only by getValue and
 * dataCollect(String).
 */
package com.galnovex.uap.um.binder;

import android.view.View;

import com.galnovex.uap.um.core.IUMContextAccessor;
import com.galnovex.uap.um.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 绑定器组：按加入顺序绑定/收集各绑定器；同一绑定器只登记一次
 */
public class SimpleBinderGroup implements IBinderGroup {
	private static final String TAG = "SimpleBinderGroup";
	private final List<IBinder> mBinders = new ArrayList<IBinder>();
	private View mControl;
	private IUMContextAccessor mDataSource;
	private BindInfo mBindInfo;
	private boolean mAutoCollect = true;

	public void addBinderToGroup(IBinder binder) {
		if (binder == null)
			return;
		// Duplicates are found by identity, not equals, so equal but distinct binders are both
		// kept.
		for (IBinder b : mBinders) {
			if (b == binder)
				return;
		}
		mBinders.add(binder);
	}

	public void addBinderToGroup(int id, IBinder binder) {
		// The id is ignored.
		addBinderToGroup(binder);
	}

	public void bindingAll() {
		// Iterates over a copy, so binders added during binding do not disturb the loop.
		for (IBinder b : new ArrayList<IBinder>(mBinders)) {
			try {
				// A binder's own source, such as a row accessor, is kept.
				if (mDataSource != null && b.getDataSource() == null)
					b.setDataSource(mDataSource);
				b.dataBinding();
			} catch (RuntimeException e) {
				// A failing binder is logged with its bind field and the rest still bind.
				Log.e(TAG, "binding failed - " + b.getBindInfo(), e);
			}
		}
	}

	public void collectAll() {
		for (IBinder b : new ArrayList<IBinder>(mBinders)) {
			// Unlike bindingAll, an exception here stops the remaining collections.
			b.dataCollect();
		}
	}

	public Collection<IBinder> values() {
		// Returns the live list, not a copy.
		return mBinders;
	}

	public int length() {
		return mBinders.size();
	}

	public void setControl(View v) {
		mControl = v;
	}

	public View getControl() {
		return mControl;
	}

	public void setDataSource(IUMContextAccessor value) {
		mDataSource = value;
		for (IBinder b : mBinders)
			b.setDataSource(value);
	}

	public IUMContextAccessor getDataSource() {
		return mDataSource;
	}

	public void setBindInfo(BindInfo info) {
		mBindInfo = info;
	}

	public BindInfo getBindInfo() {
		return mBindInfo;
	}

	public void dataBinding() {
		bindingAll();
	}

	public void dataCollect() {
		collectAll();
	}

	public void dataCollect(String value) {
		if (mDataSource != null && mBindInfo != null)
			mDataSource.setValue(mBindInfo.getBindField(), value);
	}

	public Object getValue() {
		if (mDataSource == null || mBindInfo == null)
			return null;
		try {
			return mDataSource.getValue(mBindInfo.getBindField());
		} catch (Exception e) {
			// Lookup failures read as null.
			return null;
		}
	}

	public boolean isAutoCollect() {
		return mAutoCollect;
	}

	public void setAutoCollect(boolean auto) {
		mAutoCollect = auto;
	}

	public int getCount() {
		return mBinders.size();
	}
}
