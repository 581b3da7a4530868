/*
 * Button control whose properties, events and binder are handled by a ThirdControl helper, except
 * text and disabled state, which map onto the Button itself. Its own click listener is installed
 * during construction. That listener runs any listener given to setOnClickListener and then raises
 * onclick through the helper, so callers cannot replace the event dispatch.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMTextBinder;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * 按钮：value/text为文字，disabled控制可用；点击时先执行内部点击监听，再发出onclick事件
 */
public class UMButton extends Button implements UMControl, IBindingAble {
	protected ThirdControl mControl = new ThirdControl(this);
	/**
	 * Holds the listener given to setOnClickListener; it runs before the onclick event.
	 */
	private View.OnClickListener mInnerClick;

	public UMButton(Context context) {
		super(context);
		initClick();
	}

	public UMButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClick();
	}

	public UMButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClick();
	}

	/**
	 * Set from getBackground in initClick, during construction.
	 */
	private android.graphics.drawable.Drawable mDefaultBackground;

	/** 恢复创建时的背景 */
	public void resetBackground() {
		setBackgroundDrawable(mDefaultBackground);
	}

	private void initClick() {
		mDefaultBackground = getBackground();
		// Registered on the superclass directly, because this class's setOnClickListener only
		// stores the inner listener.
		super.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mInnerClick != null)
					mInnerClick.onClick(v);
				mControl.onEvent("onclick", UMButton.this, null);
			}
		});
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mInnerClick = l;
	}

	public void setUMButtonEnable(boolean enable) {
		setEnabled(enable);
	}

	public void setProperty(String name, String value) {
		// Text holding "#{" is treated as an expression and falls through to the helper instead of
		// being shown.
		if ((name.equalsIgnoreCase("value") || name.equalsIgnoreCase("text")) && value.indexOf("#{") < 0) {
			setText(value);
			mControl.getAttributes().put(name, value);
		} else if (name.equalsIgnoreCase("disabled")) {
			// Only "disabled" or "true", in any case, disable the button; "false", "" or anything
			// else enables it.
			setUMButtonEnable(!("disabled".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value)));
		} else {
			mControl.setProperty(name, value);
		}
	}

	public void setProperty(UMAttributeSet params) {
		// The value is shown as text here and still passed to the helper with the rest of the set;
		// disabled is taken out with pop and applied first.
		if (params.containsKey("value") && params.get("value").indexOf("#{") < 0)
			setText(params.get("value"));
		if (params.containsKey("disabled"))
			setProperty("disabled", params.pop("disabled"));
		mControl.setProperty(params);
	}

	public String getProperty(String name) {
		// Reads the visible text, not the stored attribute.
		if (name.equalsIgnoreCase("value") || name.equalsIgnoreCase("text"))
			return getText().toString();
		// Reports the inverse of isEnabled as "true" or "false".
		if (name.equalsIgnoreCase("disabled"))
			return isEnabled() ? "false" : "true";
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
		// Binders default to UMTextBinder, which binds the "value" property.
		return mControl.getBinder(this, UMTextBinder.class);
	}

	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this, UMTextBinder.class, isCreate);
	}

	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}
}
