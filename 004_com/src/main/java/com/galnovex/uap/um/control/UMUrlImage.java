/*
 * Image control whose property names compare case-insensitively: src is loaded through UMImage's
 * makSrc and scaletype goes to UMImage's setProperty. Every other property, plus events, init and
 * setup, goes to a ThirdControl wrapping this image.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.util.AttributeSet;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * @desc: 支持url的图片地址控件
 */
public class UMUrlImage extends UMImage implements UMControl{
	private Context mContext = null;
	
	/**
	 * attrs and defStyle are ignored; every constructor calls only super(context) and keeps the
	 * context.
	 */
	public UMUrlImage(Context context, AttributeSet attrs, int defStyle) {
		super(context);
		mContext = context;
	}

	public UMUrlImage(Context context, AttributeSet attrs) {
		super(context);
		mContext = context;
	}

	public UMUrlImage(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Returns the application context rather than the one passed in, so it outlives any Activity.
	 */
	public Context getMContext() {
		return mContext.getApplicationContext();
	}
	
	private ThirdControl mControl = new ThirdControl(this);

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

	@Override
	public void setProperty(String name, String value) {
		if(name.equalsIgnoreCase("src")){
			super.makSrc(value);
		}
		else if(name.equalsIgnoreCase("scaletype")){
			super.setProperty(name, value);
		}	
		else{
			mControl.setProperty(name,value);			
		}
	}

}
