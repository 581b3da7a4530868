package com.galnovex.uap.um.util;

import android.content.Context;

import com.amap.api.maps2d.MapView;

public class UMMapManager {
	private Context mContext;
	static String mStrKey = "YOUR_MAP_API_KEY";
	boolean m_bKeyRight = true;

	static UMMapManager  mapMag;

	
	private UMMapManager()
	{
		
	}

	public void Location(Context ctx, MapView mMapView)
	{
	}
	
	public void close() 
	{
		mapMag= null;
	}

	public void onCreate(Context context)
	{
	}
}
