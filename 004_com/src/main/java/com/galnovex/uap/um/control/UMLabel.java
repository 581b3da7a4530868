package com.galnovex.uap.um.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMTextBinder;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * 标签（控件内部的文字）：value/text为文字
 */
public class UMLabel extends TextView implements UMControl, IBindingAble {
	private ThirdControl mControl = new ThirdControl(this);

	public UMLabel(Context context) {
		super(context);
	}

	public UMLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UMLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setProperty(String name, String value) {
		if ((name.equalsIgnoreCase("value") || name.equalsIgnoreCase("text")) && !isExpression(value))
			setText(value);
		else
			mControl.setProperty(name, value);
	}

	public void setProperty(UMAttributeSet params) {
		if (params.containsKey("value") && !isExpression(params.get("value")))
			setText(params.pop("value"));
		mControl.setProperty(params);
	}

	/** 含#{..}的值由绑定求值 */
	private static boolean isExpression(String value) {
		return value != null && value.indexOf("#{") >= 0;
	}

	public String getProperty(String name) {
		if (name.equalsIgnoreCase("value") || name.equalsIgnoreCase("text"))
			return getText().toString();
		return mControl.getProperty(name);
	}

	public String getAllProperty() {
		return mControl.toString();
	}

	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	public void init() {
		mControl.init();
	}

	public void setup() {
		mControl.setup();
	}

	public IBinder getBinder() {
		return mControl.getBinder(this, UMTextBinder.class);
	}

	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this, UMTextBinder.class, isCreate);
	}

	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}
}
