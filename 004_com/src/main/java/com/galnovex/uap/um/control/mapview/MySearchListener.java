/*
 * Turns map search results into map overlays and recentres the shared XiaochjMap on them. The
 * address and POI callbacks each build two OverlayT layers, then clear the map's overlay list, add
 * both layers and refresh. The first layer uses the location image and holds the map's own point.
 * The second uses the around image and holds nearby points. The map object given at construction
 * supplies the image names, the point, the around array and the hasloc flag.
 */
package com.galnovex.uap.um.control.mapview;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.galnovex.uap.um.base.UMAttributeHelper;

/**
 * 搜索结果监听类，将搜索结果图层添加到地图上
 * 
 */
public class MySearchListener implements MKSearchListener {

	private Context activity = null;
	private XiaochjMap mapView = null;
	private int locationimage = 0;
	private int aroundimage = 0;

	public int getLocationimage() {
		return locationimage;
	}

	public void setLocationimage(int locationimage) {
		this.locationimage = locationimage;
	}

	public int getAroundimage() {
		return aroundimage;
	}

	public void setAroundimage(int aroundimage) {
		this.aroundimage = aroundimage;
	}

	/**
	 * The map must be non-null before a result arrives, since both handling callbacks dereference
	 * it.
	 */
	public MySearchListener(Context ctx, XiaochjMap map) {
		this.activity = ctx;
		this.mapView = map;
	}

	@Override
	public void onGetAddrResult(MKAddrInfo res, int error) {
		// A nonzero error code shows a toast and returns before the map moves or its overlays
		// change.
		if (error != 0) {
			Toast.makeText(activity, "error", Toast.LENGTH_LONG).show();
			return;
		}
		mapView.getController().animateTo(res.geoPt);
		String strInfo = null;
		// 0: 地理编码结果, 1: 反地理编码结果
		if (res.type == 0) {
			// E6 values are micro-degrees, so a latitude of 39915000 divided by 1e6 gives 39.915.
			strInfo = "latitude : " + res.geoPt.getLatitudeE6() / 1e6
					+ " longitude : " + res.geoPt.getLongitudeE6() / 1e6;
		} else if (res.type == 1) {
			strInfo = res.strAddr;
		}
		// loadImage turns each stored image name into a resource id, so ot gets the location
		// marker and ot2 the around marker.
		OverlayT ot = new OverlayT(activity.getResources().getDrawable(
				UMAttributeHelper.loadImage(activity, mapView.getLocationImg())), mapView);
		OverlayT ot2 = new OverlayT(activity.getResources().getDrawable(
				UMAttributeHelper.loadImage(activity, mapView.getAroundImg())), mapView);
		OverlayItem oitem1 = new OverlayItem(mapView.getPt(), null, null);
		GeoPoint point = null;
		OverlayItem oitem = null;
		// The scan stops at the first null slot, so around points must be packed from index 0, and
		// anything after a gap is ignored.
		for (int i = 0; mapView.aroundPt[i] != null; i++) {
			point = mapView.aroundPt[i];
			oitem = new OverlayItem(point, null, null);
			ot2.addItem(oitem);
		}
		ot.addItem(oitem1);
		// Clearing first leaves only these two layers and discards whatever an earlier search
		// drew.
		mapView.getOverlays().clear();
		mapView.getOverlays().add(ot);
		mapView.getOverlays().add(ot2);
		mapView.refresh();
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int iError) {

		// Only a null result is reported, and iError is not read. A result with zero POIs leaves
		// the map untouched.
		if (result == null) {
			Toast.makeText(activity, "抱歉，未找到！", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.getCurrentNumPois() > 0) {
			OverlayT ot = new OverlayT(activity.getResources().getDrawable(
					UMAttributeHelper.loadImage(activity, mapView.getLocationImg())), mapView);
			OverlayT ot2 = new OverlayT(activity.getResources().getDrawable(
					UMAttributeHelper.loadImage(activity, mapView.getAroundImg())), mapView);
			OverlayItem oitem1;
			// The own-point item is added only when hasloc is set. Otherwise ot is still added to
			// the map, but it is empty.
			if (mapView.isHasloc()) {
				oitem1 = new OverlayItem(mapView.getPt(), null, null);
				ot.addItem(oitem1);
			}
			// 获取POI检索结果
			for (MKPoiInfo item : result.getAllPoi()) {
				// 意思：新建一个覆盖物的选项类
				OverlayItem oitem = new OverlayItem(item.pt, item.city,
						item.address);
				// Each result's city becomes the item title and its address becomes the snippet.
				ot2.addItem(oitem);
			}
			mapView.getOverlays().clear();
			mapView.getOverlays().add(ot);
			mapView.getOverlays().add(ot2);
			mapView.refresh();
			// 移动到第一个有坐标的结果
			for (MKPoiInfo info : result.getAllPoi()) {
				if (info.pt != null) {
					mapView.getController().animateTo(info.pt);
					break;
				}
			}
		}

		return;
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {

	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int iError) {
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {
	}
}
