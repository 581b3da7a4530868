/*
 * Receives AMap forward-geocode, reverse-geocode and POI-search callbacks and shows their results
 * on the map held by the inner map view. A forward geocode stores the first hit's point, recentres
 * the camera at the control's zoom ratio and moves the shared geo marker there. A reverse geocode
 * stores the formatted address, recentres on the control's current point and moves the main
 * marker. POI results replace one overlay, but only when they answer the control's current query.
 * Any nonzero result code in the geocode callbacks shows a toast instead. The callbacks use the
 * context, control and map view, so the three-argument constructor must have supplied them.
 */
package com.galnovex.uap.um.control.mapview;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galnovex.uap.um.control.UMMapView;
import com.galnovex.uap.um.control.gaodemapview.GaodeInnerMapView;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.util.BitmapUtil;

public class AMapGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener,
		PoiSearch.OnPoiSearchListener, AMap.OnMarkerClickListener {

	private android.content.Context activity = null;
	private GaodeInnerMapView mapView = null;
	private UMMapView control = null;
	/**
	 * Default zoom level; each successful geocode or reverse geocode overwrites it with the
	 * control's ratio before moving the camera.
	 */
	private float ratio = 17; // 地图显示比例尺
	private int locationimage = 0, aroundimage = 0;
	private PoiOverlay poiOverlay = null;
	/**
	 * Static, so every instance shares the last successful reverse-geocode address and
	 * forward-geocode point; both stay null until a search succeeds.
	 */
	private static String formattedAddress;
	private static LatLonPoint addressPoint;

	public String getAddressName2() {
		return formattedAddress;
	}

	public LatLonPoint getAddressName() {
		return addressPoint;
	}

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
	 * Leaves the context, control and map view null, so an instance built this way must not
	 * receive search callbacks, since every callback dereferences at least one of them.
	 */
	public AMapGeocodeSearchListener() {
	}

	public AMapGeocodeSearchListener(Context ctx, UMMapView ctl,
			GaodeInnerMapView mMapView) {
		activity = ctx;
		mapView = mMapView;
		control = ctl;
	}

	/**
	 * 显示错误信息
	 */
	private void showErrorMessage(int code) {
		// Codes outside 21 to 32 keep this default message because the switch's default branch
		// changes nothing.
		String msg = "未知的错误";
		switch (code) {
		case 21:
			msg = "IO 操作异常";
			break;
		case 22:
			msg = "连接异常";
			break;
		case 23:
			msg = "连接超时";
			break;
		case 24:
			msg = "无效的参数";
			break;
		case 25:
			msg = "空指针异常";
			break;
		case 26:
			msg = "url 异常";
			break;
		case 27:
			msg = "未知主机";
			break;
		case 28:
			msg = "服务器连接失败";
			break;
		case 29:
			msg = "协议解析错误";
			break;
		case 30:
			msg = "http 连接失败";
			break;
		case 31:
			msg = "未知的错误";
			break;
		case 32:
			msg = "key 鉴权失败";
			break;
		default:
			break;
		}
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 转移地图摄像头位置
	 */
	private void changeCamera(CameraUpdate update,
			AMap.CancelableCallback callback) {
		// A null update only writes a log entry; the camera stays where it was.
		if (update != null) {
			mapView.getAmap().moveCamera(update);
		} else {
			Log.i("AMapGeocodeSearchListener.class", "地理编码信息为空，请检查经纬度信息是否获取到");
		}
	}

	/**
	 * 动画移动地图摄像头位置
	 */
	private void changeAnimateCamera(CameraUpdate update,
			AMap.CancelableCallback callback) {
		if (update != null) {
			// Animates over 1000 ms and passes the callback so the caller can learn when the move
			// finishes or is cancelled.
			mapView.getAmap().animateCamera(update, 1000, callback);
		} else {
			Log.i("AMapGeocodeSearchListener.class", "地理编码信息为空，请检查经纬度信息是否获取到");
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

		// Any nonzero code counts as failure, and the result is ignored.
		if (rCode != 0) {
			showErrorMessage(rCode);
			return;
		}

		if (result != null && result.getGeocodeAddressList() != null
				&& result.getGeocodeAddressList().size() > 0) {
			// Only the first address is used, even when the geocoder returns several.
			GeocodeAddress address = result.getGeocodeAddressList().get(0);
			addressPoint = address.getLatLonPoint();
			LatLng thisLocation = new LatLng(addressPoint
					.getLatitude(), addressPoint.getLongitude());

			ratio = control.getRatio();
			changeCamera(
					CameraUpdateFactory.newCameraPosition(new CameraPosition(
							thisLocation, ratio, 0, 30)), null);
			// The marker is a static field of the inner map view, so it must exist before the
			// first successful geocode arrives.
			GaodeInnerMapView.geoMarker.setPosition(UMMapView
					.convertToLatLng(address.getLatLonPoint()));

		}

	}

	/**
	 * Reuses the control's main marker rather than creating one, and swaps its icon to the image
	 * resource named by the map view's location image when one is set.
	 */
	private Marker getRegeoMarker() {
		Marker rs = control.getMainMarker();
		if (mapView.getLocationImg() != null) {
			rs.setIcon(BitmapDescriptorFactory
					.fromResource(BitmapUtil.getImageResourceIDByImageFileName(
							activity, mapView.getLocationImg())));
		}
		return rs;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode != 0) {
			showErrorMessage(rCode);
			return;
		}
		if (result != null && result.getRegeocodeAddress() != null
				&& result.getRegeocodeAddress().getFormatAddress() != null) {

			formattedAddress = result.getRegeocodeAddress().getFormatAddress();

			// The camera centres on the control's current point, not on a position taken from the
			// result; the result supplies only the address text.
			LatLng point = control.getCurrentPoint();
			ratio = control.getRatio();
			changeCamera(
					CameraUpdateFactory.newCameraPosition(new CameraPosition(
							point, ratio, 0, 30)), null);
			getRegeoMarker().setPosition(point);

		}

	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail item, int code) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Unlike the geocode callbacks, a nonzero code here is dropped without any message.
		if (rCode == 0) {

			// Results whose query differs from the control's current query are stale answers to an
			// earlier search and are discarded.
			if (result != null && result.getQuery() != null
					&& result.getQuery().equals(control.getPoiSearchQuery())) {
				if (result.getPois() != null && result.getPois().size() > 0) {
					// Removing the old overlay first keeps at most one set of POI markers on the
					// map.
					if (poiOverlay != null) {
						poiOverlay.removeFromMap();
					}
					poiOverlay = new PoiOverlay(
							mapView.getAmap(), result.getPois());
					poiOverlay.addToMap();
					// Moves the camera so that all returned POIs fit on screen.
					poiOverlay.zoomToSpan();
				} else {
					Toast.makeText(activity, "对不起，查询不到……", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Toast.makeText(activity, "marker - " + marker.getId(),
				Toast.LENGTH_SHORT).show();
		// Returning false lets the map also run its default marker-click handling after the toast.
		return false;
	}
}
