/*
 * Contract for moving one value between a control and the page model; a binder holds a control, a
 * data source and a bind field.
 */
package com.galnovex.uap.um.binder;

import android.view.View;

import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * 控件与页面模型之间的数据绑定
 */
public interface IBinder {
	void setControl(View v);

	View getControl();

	void setDataSource(IUMContextAccessor value);

	IUMContextAccessor getDataSource();

	void setBindInfo(BindInfo info);

	BindInfo getBindInfo();

	/** 模型 → 控件 */
	void dataBinding();

	/** 控件 → 模型 */
	void dataCollect();

	void dataCollect(String value);

	Object getValue();

	boolean isAutoCollect();

	void setAutoCollect(boolean auto);
}
