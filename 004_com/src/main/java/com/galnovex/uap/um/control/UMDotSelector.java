/*
 * Horizontal layout exposed as a UM control; each override passes straight to XHorizontalLayout,
 * so property, event, init, setup and drawing behaviour all come from the base class.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Canvas;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.third.XHorizontalLayout;

public class UMDotSelector extends XHorizontalLayout implements UMControl{
	public UMDotSelector(Context context) {
		super(context);
	}

	/**
	 * Both setProperty forms forward unchanged; handling a name here before calling super would
	 * change it for this control alone.
	 */
	@Override
	public void setProperty(String name, String value) {
		super.setProperty(name, value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		super.setProperty(params);
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		super.setEvent(eventName, l);
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void setup() {
		super.setup();
	}

	@Override
	public String getProperty(String name) {
		return super.getProperty(name);
	}
}
