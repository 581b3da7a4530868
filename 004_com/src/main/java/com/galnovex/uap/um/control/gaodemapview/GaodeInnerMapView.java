/*
 * Wraps the AMap 2D MapView and, on construction, adds two centre-anchored markers (blue and red)
 * to its map, hides the zoom controls and turns on my-location display. Beyond that the class only
 * holds state for other code: a point, an array of nearby points, three image strings, address,
 * city, a POI count and event args, all exposed through plain getters and setters.
 */
package com.galnovex.uap.um.control.gaodemapview;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.galnovex.uap.um.base.UMEventArgs;

public class GaodeInnerMapView extends MapView {

	LatLonPoint pt =null;
	/**
	 * Fixed array of 1000 slots, all null at first; setAroundPt swaps in another array rather than
	 * copying into this one.
	 */
	public LatLonPoint[] aroundPt=new LatLonPoint[1000];
	String locationImg="";
	String aroundImg="";
	String clickLocationImg="";
	UMEventArgs args=null;
	private String addr=null;
	private String city=null;
	/**
	 * Static, so every construction overwrites both markers and they belong to the most recently
	 * created view's map.
	 */
	public static  Marker geoMarker;
	public static  Marker regeoMarker;
	private int poinum=0;
	private AMap amap=null;
	private UiSettings mUiSettings;

	public GaodeInnerMapView(Context context) {
		super(context);
		// Field initializers have already run here, so amap is null and this block runs on every
		// construction.
		if (amap == null) {
			amap = this.getMap();
			mUiSettings = amap.getUiSettings();
			// 240.0f is the hue in degrees passed to defaultMarker; the 0.5 anchors centre the
			// icon on its position.
			geoMarker = amap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)   //蓝色
					.icon(BitmapDescriptorFactory
							.defaultMarker(240.0f)));
			regeoMarker = amap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)   //红色
					.icon(BitmapDescriptorFactory
							.defaultMarker(BitmapDescriptorFactory.HUE_RED)));				
		}
		mUiSettings.setZoomControlsEnabled(false); //是否显示缩放控件
		amap.setMyLocationEnabled(true);//设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位
	}
	
	public AMap getAmap() {
		return amap;
	}

	/**
	 * Only the reference changes; mUiSettings still belongs to the map fetched in the constructor.
	 */
	public void setAmap(AMap amap) {
		this.amap = amap;
	}

	public UMEventArgs getArgs() {
		return args;
	}
	public void setArgs(UMEventArgs args) {
		this.args = args;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getLocationImg() {
		return locationImg;
	}
	public void setLocationImg(String locationImg) {
		this.locationImg = locationImg;
	}
	public String getAroundImg() {
		return aroundImg;
	}
	public void setAroundImg(String aroundImg) {
		this.aroundImg = aroundImg;
	}
	public String getClickLocationImg() {
		return clickLocationImg;
	}
	public void setClickLocationImg(String clickLocationImg) {
		this.clickLocationImg = clickLocationImg;
	}
	public int getPoinum() {
		return poinum;
	}
	public void setPoinum(int poinum) {
		this.poinum = poinum;
	}
	public LatLonPoint getPt() {
		return pt;
	}
	public void setPt(LatLonPoint pt) {
		this.pt = pt;
	}
	public LatLonPoint[] getAroundPt() {
		return aroundPt;
	}
	public void setAroundPt(LatLonPoint[] aroundPt) {
		this.aroundPt = aroundPt;
	}
	/**
	 * 在指定位置添加标记
	 */
	public void addMarker(LatLng pos) {
			// Each call adds a new marker and discards the returned Marker, so markers build up on
			// the map and nothing here removes them.
			amap.addMarker(new MarkerOptions().position(pos).anchor(0.5f, 0.5f)   //蓝色
					.icon(BitmapDescriptorFactory
							.defaultMarker(240.0f)));		
	}

	
	
}
