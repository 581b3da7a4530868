/*
 * Wraps a camera view (UMCamera1) in a frame, with a RelativeLayout overlay stacked above it, and
 * exposes the pair as a UM control. Property writes are routed by name: a few camera keys go to
 * the camera view and every other key goes to a ThirdControl helper. Reading "value" returns the
 * camera's JPEG file string. Events and binders go straight to the camera view.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.control.zxingtwodcode.view.ViewfinderView;
import com.galnovex.uap.um.third.ThirdControl;

public class UMCamera extends FrameLayout implements UMControl, IBindingAble  {

	UMCamera1 mCamera; 
	private RelativeLayout rl = null;
	public UMCamera(Context context) {
		super(context);
		// The two-argument addView calls below skip the single-argument override, so the camera
		// and overlay both become direct children of this frame, with the overlay drawn on top.
		mCamera = new UMCamera1(context);
		rl = new RelativeLayout(context);

		addView(mCamera, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(rl, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}
	
	// Camera preview and viewfinder go directly into this frame; other children go into the overlay layout
	public void addView(View child) {
		if (child instanceof SurfaceView || child instanceof ViewfinderView) {
			super.addView(child);
		}else {
			rl.addView(child);
		}
	       	
	}
	
	/**
	 * Field initializers run before the constructor body, so mControl already exists when init or
	 * a property call reaches it.
	 */
	protected ThirdControl mControl = new ThirdControl(this);
	
	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}
	
	//代码方式拍照接口
	public void takephoto()
	{
		mCamera.takephoto();
		
	}

	@Override
	public void setProperty(String name, String value) {
		// Names match case-insensitively, and for "takepicture" the value is ignored.
		if(name.equalsIgnoreCase("takepicture"))
		{
			mCamera.takephoto();
		}
		else if(name.equalsIgnoreCase("iscontinuous"))
		{
			mCamera.setProperty("iscontinuous", value);
		}
		else if(name.equalsIgnoreCase("compressionRatio"))
		{
			mCamera.setProperty("compressionRatio", value);
		}
		else
		{
			mControl.setProperty(name, value);
		}

		
	}

	
	@Override
	public void setProperty(UMAttributeSet params) {
		
		// Unlike the single-name setter, the whole set still goes to mControl, and
		// compressionRatio is not forwarded to the camera.
		if(params.containsKey("iscontinuous"))
		{
			mCamera.setProperty("iscontinuous", params.get("iscontinuous"));
		}
		mControl.setProperty(params);
		
	}

	@Override
	public String getProperty(String name) {
		if(name.equalsIgnoreCase("value"))
		{
			return mCamera.getJpgfileStr();
		}
		else
		{
			return mControl.getProperty(name);
		}
		
		
	}

	@Override
	public String getAllProperty() {
		// Reports only the helper's state, not settings held by the camera view.
		return mControl.toString();
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mCamera.setEvent(eventName, l);
		
	}

	@Override
	public IBinder getBinder() {
		return mCamera.getBinder();
	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		return mCamera.getBinder(isCreate);
	}

	@Override
	public void setBinder(IBinder binder) {
		mCamera.setBinder(binder);
	}
	

}
