/*
 * A button that opens UMTwoDCodeActivity when clicked, through its own onClick listener. Property,
 * event, init and setup calls are passed unchanged to a ThirdControl bound to this view, which
 * stores and applies them.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

public class UMTwoDCodeBtn extends UMButton implements UMControl, View.OnClickListener{
	
	private String data = null;
	

	public UMTwoDCodeBtn (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UMTwoDCodeBtn (Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public UMTwoDCodeBtn (Context context) {
		super(context);

		// This constructor and the two-argument one register the click listener. Instances built
		// with a default style do not open the activity when clicked.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		startTwoDCodeActivity();
	}
	
	public void startTwoDCodeActivity(){
		
		// The intent carries no extras; the activity is named only by its class and is started
		// from the view's context.
		Intent it = new Intent(getContext(), UMTwoDCodeActivity.class); 
		getContext().startActivity(it);
	}
	
	
	public String getCode(){
		
		return data;
	}
	
	//------------------ 设置属性和事件
	
	ThirdControl mControl = null;
	
	{
		// Instance initializers run after the superclass constructor and before each constructor
		// body, so mControl is ready before any constructor registers the click listener.
		mControl = new ThirdControl(this);
	}

	@Override
	public void setProperty(String name, String value) {

		mControl.setProperty(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		mControl.setProperty(params);
	}



	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

}
