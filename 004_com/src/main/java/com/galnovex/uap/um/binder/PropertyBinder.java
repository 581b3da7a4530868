/*
 * Binds one control property to an expression. getValue evaluates the expression with UMParser
 * against the current data source, and dataBinding writes the result as text to the control. It
 * never writes back to the model.
 */
package com.galnovex.uap.um.binder;

import android.view.View;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.lexer.UMParser;

/**
 * 属性表达式绑定：属性值含#{..}时，绑定时按当前模型求值后写入控件属性
 */
public class PropertyBinder extends UMBinder {
	private final UMActivity mActivity;
	private final String mExpr;

	public PropertyBinder(UMActivity ctx, View control, String name, String expr) {
		super(ctx, name);
		mActivity = ctx;
		mExpr = expr;
		setControl(control);
		// The expression also serves as the bind info, so binding failure logs show it.
		setBindInfo(new BindInfo(expr));
	}

	@Override
	public Object getValue() {
		return new UMParser().parseExpr(mExpr, getDataSource(), mActivity);
	}

	@Override
	public void dataBinding() {
		View v = getControl();
		if (v == null)
			return;
		Object value = getValue();
		// A null result clears the property to an empty string.
		String s = value == null ? "" : value.toString();
		if (v instanceof UMThirdControl)
			((UMThirdControl) v).setProperty(mPropertyName, s);
		else
			UMAttributeHelper.setProperty(v, mPropertyName, s);
	}

	/** 表达式属性不回写模型 */
	@Override
	public void dataCollect() {
	}

	@Override
	public boolean isAutoCollect() {
		return false;
	}
}
