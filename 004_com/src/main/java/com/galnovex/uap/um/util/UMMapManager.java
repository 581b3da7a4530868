/*
 * Lazily creates one UMMapManager and a static BMapManager initialised once with mStrKey; close
 * drops only the UMMapManager, so the next getInstance builds a new one with the new context but
 * reuses the existing BMapManager.
 */
package com.galnovex.uap.um.util;

import android.content.Context;

import com.amap.api.maps2d.MapView;
import com.baidu.mapapi.BMapManager;

public class UMMapManager {
	private Context mContext;
	static String mStrKey = "YOUR_MAP_API_KEY";
	boolean m_bKeyRight = true;

	static UMMapManager  mapMag;

	public static BMapManager mBMapMan = null;

	public static UMMapManager getInstance(Context ctx)
	{
		if (mapMag == null) {
			mapMag = new UMMapManager();
			mapMag.mContext = ctx;
		}
		if (mBMapMan == null) {
			mBMapMan = new BMapManager(ctx);
			mBMapMan.init(mStrKey, null);
		}
		return mapMag;
	}

	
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
