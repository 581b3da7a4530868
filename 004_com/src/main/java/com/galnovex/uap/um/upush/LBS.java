/*
 * Declares a location provider: it is initialized with a context, a LocationManager, a time in
 * milliseconds and a distance, then it supplies the current LocationUPush, and it can be cancelled
 * and cleaned up.
 */
package com.galnovex.uap.um.upush;

import android.content.Context;
import android.location.LocationManager;

import com.galnovex.protocol.LocationUPush;

public interface LBS {
	
	public static final String name = "LBSManager.interface";
	
	public LocationUPush getLocation();
	
	public void onInit(Context context, LocationManager locationManager, long millis, float distance);
	
	public void LBSCancel();
	
	public void onClearup();

}
