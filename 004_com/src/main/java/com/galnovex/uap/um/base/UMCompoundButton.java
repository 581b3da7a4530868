/*
 * Abstract base for two-state (checked/unchecked) controls; it joins the platform CompoundButton
 * to the UMControl contract and passes its three constructors straight to the superclass.
 */
package com.galnovex.uap.um.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 可选中按钮控件的基类（选中/未选中两态）
 */
public abstract class UMCompoundButton extends CompoundButton implements UMControl {
	public UMCompoundButton(Context context) {
		super(context);
	}

	public UMCompoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UMCompoundButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
