/*
 * Copies a location button's fix into the data source: when the bound control is a UMLocationBtn
 * with a fix, its coordinates are written to the bound field as text.
 */
package com.galnovex.uap.um.binder;

import android.view.View;

import com.galnovex.uap.um.control.UMLocationBtn;
import com.galnovex.uap.um.core.IUMContextAccessor;

/**
 * @desc: 定位按钮控件的绑定器
 */
public class UMLocationBtnBinder extends UMBinder {

	public UMLocationBtnBinder(IUMContextAccessor ac) {
		super(ac);
	}
	
	@Override
	public void dataBinding() {
		
	}
	
	@Override
	public void dataCollect(String value) {
		View v = getControl();
		if (v instanceof UMLocationBtn){
			UMLocationBtn location = (UMLocationBtn) v ;
			// Without a fix nothing is written; posx carries Latitude and posy Longitude, e.g.
			// {location:{posx:39.9,posy:116.4}}.
			if ( location.IsGetLocation() ){
				String gpsStr = "{location:{posx:"+location.Latitude.toString()+",posy:"+location.Longitude.toString() + "}}";
				getDataSource().setValue(getBindInfo().getBindField().toString(), gpsStr);
			}
		}
	}
	
	
}
