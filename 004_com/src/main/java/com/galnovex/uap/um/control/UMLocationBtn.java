/*
 * Button that fetches one location fix per click through the shared UMMapManager and shows a modal
 * progress dialog while waiting. On a fix it stores the coordinates in public fields, sets the
 * success flag and notifies an optional callback. Only the one-argument constructor builds the
 * dialog and click handler. UM property, event, init and setup calls go to a ThirdControl wrapping
 * this button.
 */
package com.galnovex.uap.um.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.LocationListener;
import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.UMMapManager;

/**
 * @desc: 定位按钮控件
 */
public class UMLocationBtn extends UMButton implements UMControl, View.OnClickListener{
	public Double Longitude;	//经度
	public Double Latitude;		//纬度
	private Context mContext;	//上下文
	private ProgressDialog progressDlg;//进度条
	/**
	 * Per instance, so IsGetLocation reflects only this button's own fix, and nothing here
	 * resets it.
	 */
	private boolean isGetLocation = false;//是否定位获取成功
	private ListenerLocationUpdates callback = null;
	private LocationListener locationListener = null;

	public UMLocationBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UMLocationBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UMLocationBtn(Context context) {
		super(context);
		mContext = context;
		progressDlg = new ProgressDialog(context);
		progressDlg.setTitle(null);
		progressDlg.setMessage("定位中...");
		progressDlg.setIndeterminate(true);
		// With cancelling disabled, the back key cannot close the dialog; only a location callback
		// dismisses it.
		progressDlg.setCancelable(false);
		
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final UMMapManager bmap = UMMapManager.getInstance(mContext);
				bmap.mBMapMan.start();
				// Removing the previous listener before registering a new one keeps at most one
				// pending request, so repeated taps do not stack callbacks.
				if (locationListener != null) {
					bmap.mBMapMan.getLocationManager().removeUpdates(locationListener);
				}
				locationListener = new LocationListener() {
					public void onLocationChanged(Location location) {
						// Dismissed on every callback, even a null location, while the listener
						// stays registered until a non-null fix arrives.
						progressDlg.dismiss();
						if (location != null) {
							bmap.mBMapMan.getLocationManager().removeUpdates(this);
							// Cleared only if still the current listener, so a newer request from
							// a later tap is not forgotten.
							if (locationListener == this) {
								locationListener = null;
							}
							Longitude = location.getLongitude();
							Latitude = location.getLatitude();
							isGetLocation = true;
							if(callback != null){
								// Arguments go latitude first, matching the interface order.
								callback.locationUpdates(Latitude, Longitude);
							}
						}
					}

				};
				bmap.mBMapMan.getLocationManager().requestLocationUpdates(locationListener);

				progressDlg.show();
			}
		});
	}
	
	public void setListenerLocationUpdates(ListenerLocationUpdates listener){
		this.callback = listener;
	}
	
	public boolean IsGetLocation(){
		return isGetLocation;
	}
	
	public interface ListenerLocationUpdates  {
		void locationUpdates(Double Latitude, Double Longitude);	
	}

	/**
	 * This initializer runs right after super(...) in every constructor, so each button gets its
	 * own ThirdControl.
	 */
	ThirdControl mControl = new ThirdControl(this);
	@Override
	public void setProperty(String name, String value) {
		mControl.setProperty(name,value);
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

	@Override
	public void onClick(View v) {
	}
}
