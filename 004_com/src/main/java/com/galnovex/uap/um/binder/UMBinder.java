/*
 * Generic binder for one named control property, "value" unless a subclass passes another.
 * dataBinding reads the bindfield path from the data source and writes it to the control as text;
 * dataCollect reads the property back and stores it at the same path. Controls implementing
 * UMThirdControl are handled through their own property methods, others through UMAttributeHelper.
 */
package com.galnovex.uap.um.binder;

import android.view.View;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.core.IUMContextAccessor;
import com.galnovex.uap.um.log.Log;

/**
 * 控件绑定器基类：把模型中bindfield路径的值写入控件的一个属性，并把控件的该属性收集回模型
 */
public class UMBinder implements IBinder {
	private static final String TAG = "UMBinder";
	private View mControl;
	private IUMContextAccessor mDataSource;
	private BindInfo mBindInfo;
	private boolean mAutoCollect = true;
	/** 绑定到的控件属性名 */
	protected String mPropertyName = "value";

	public UMBinder(IUMContextAccessor ac) {
		mDataSource = ac;
	}

	public UMBinder(IUMContextAccessor ac, String propertyName) {
		mDataSource = ac;
		mPropertyName = propertyName;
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
		mBindInfo = info;
	}

	public BindInfo getBindInfo() {
		return mBindInfo;
	}

	public void dataBinding() {
		View v = getControl();
		// Nothing happens until both a control and bind info are set.
		if (v == null || mBindInfo == null)
			return;
		Object value = getValue();
		// A missing value clears the property to "".
		String s = value == null ? "" : value.toString();
		if (v instanceof UMThirdControl)
			((UMThirdControl) v).setProperty(mPropertyName, s);
		else
			UMAttributeHelper.setProperty(v, mPropertyName, s);
	}

	public void dataCollect() {
		View v = getControl();
		if (v == null || mBindInfo == null)
			return;
		String value;
		if (v instanceof UMThirdControl)
			value = ((UMThirdControl) v).getProperty(mPropertyName);
		else
			value = UMAttributeHelper.getProperty(v, mPropertyName);
		// The collected value is the property's text, so the model receives a string whatever type
		// it held before.
		dataCollect(value);
	}

	public void dataCollect(String value) {
		if (mDataSource == null || mBindInfo == null)
			return;
		mDataSource.setValue(mBindInfo.getBindField(), value);
	}

	public Object getValue() {
		if (mDataSource == null || mBindInfo == null)
			return null;
		try {
			// Lookup failures are logged as warnings and read as null, so binding then shows an
			// empty value.
			return mDataSource.getValue(mBindInfo.getBindField());
		} catch (Exception e) {
			Log.w(TAG, "no value - " + mBindInfo.getBindField());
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
		// Counts as a single binder.
		return 1;
	}
}
