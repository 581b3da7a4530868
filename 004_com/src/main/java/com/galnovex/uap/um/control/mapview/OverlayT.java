/*
 * A marker layer drawn with one drawable, where a tap on an item counts as handled.
 */
package com.galnovex.uap.um.control.mapview;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 用于显示地图覆盖物
 * 
 */
public class OverlayT extends ItemizedOverlay<OverlayItem> {
	public OverlayT(Drawable mark, MapView mapView) {
		super(mark, mapView);
	}

	@Override
	protected boolean onTap(int index) {
		return true;
	}

	/**
	 * The base class still sees the tap, but this method always returns false.
	 */
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		super.onTap(pt, mapView);
		return false;
	}

}
