/*
 * A button that opens UMMapActivity with location data attached as intent extras. Address and city
 * are sent only when both are non-empty, and posx and posy are sent only when both are non-empty.
 * The values come from setProperty or from locationDataParser, which reads them from a "location"
 * object. Only the single-argument constructor stores the context and installs the click handler.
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

import org.json.JSONException;
import org.json.JSONObject;

public class UMMapViewBtn extends UMButton implements UMControl, View.OnClickListener {
	private Context mContext;
	public UMMapViewBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UMMapViewBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UMMapViewBtn(Context context) {
		super(context);
		mContext = context;
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(mContext,UMMapActivity.class);
					// Each pair is checked separately, so a full address and city can be sent
					// without coordinates, and the reverse is also true.
					if(mAddress != null && mAddress.length() > 0 && mCity != null && mCity.length() > 0){
						intent.putExtra("address", mAddress);
						intent.putExtra("city", mCity);
					}
					if(mPosY != null && mPosY.length() > 0 && mPosX != null && mPosX.length() > 0){
						// Each value goes back out under the key it came in with.
						intent.putExtra("posy", mPosY);
						intent.putExtra("posx", mPosX);
					}
				
				mContext.startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
	}
	
	ThirdControl mControl = new ThirdControl(this);
	private String mPosY;
	private String mPosX;
	private String mAddress;
	private String mCity;
	@Override
	public void setProperty(String name, String value) {
		// The parent control handles every name first. The four location names are then also
		// recorded here.
		super.setProperty(name, value);
		if(name.equals("address")){
			mAddress = value;
		}
		else if(name.equals("city")){
			mCity = value;
		}
		else if(name.equals("posy")){
			mPosY = value;
		}
		else if(name.equals("posx")){
			mPosX = value;
		}
	}
	public void locationDataParser(String data){
		if(data == null || data.length() <= 0)
			return;

		try {
			JSONObject jsonObject = new JSONObject(data);
			// The four fields are assigned in order from a nested "location" object. A missing key
			// throws, leaving earlier fields set and later ones unchanged.
			JSONObject jsonLocation = jsonObject.getJSONObject("location");
			mAddress = jsonLocation.getString("address");
			mCity = jsonLocation.getString("city");
			mPosY = jsonLocation.getString("posy");
			mPosX = jsonLocation.getString("posx");
		} catch (JSONException e) {
			e.printStackTrace();   
		}
		
	}
	
	@Override
	public void setProperty(UMAttributeSet params) {
		super.setProperty(params);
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
